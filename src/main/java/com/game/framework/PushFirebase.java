/*
 * Exposes Firebase messaging through the framework's push interface. The constructor records
 * itself in a static field, reads the debug flag and parameters, then posts a main-thread task
 * that fetches the instance ID token into mToken. MyFirebaseInstanceIDService reports refreshed
 * tokens to PushWrapper with the instance returned by getmAdapter, and subscribeToTopic is the
 * only method here that calls into Firebase messaging.
 */
package com.game.framework;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

public class PushFirebase implements InterfacePush {

	private static final String LOG_TAG = "PushFirebase";
	private static final String PLUGIN_ID = "536";
	private static final String PLUGIN_VERSION = "2.0.3_10.0.0";
	private static final String SDK_VERSION = "10.0.0";

	/**
	 * Holds the most recently constructed instance; it stays null until the first constructor
	 * call, so getmAdapter returns null before then.
	 */
	private static PushFirebase mAdapter = null;
	private Context mContext = null;
	private boolean mDebug = false;

	/**
	 * Null until the main-thread task has run, and still null if Firebase has not generated a
	 * token yet.
	 */
	protected String mToken;

	public PushFirebase(Context context) {
		mContext = context;
		mAdapter = this;
		mDebug = PluginHelper.getDebugModeStatus();
		Hashtable<String, String> cpInfo = PluginHelper.getParamsInfo();

		configDeveloperInfo(cpInfo);
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
	
	/**
	 * The cpInfo table is used only for the log line; the token fetch runs later on the main
	 * thread, so getToken called right after construction can return null.
	 */
	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mToken = FirebaseInstanceId.getInstance().getToken();
				LogD("***token=" + mToken);
			}
		});
	}

	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported(" + functionName + ") invoked!");
		boolean result = false;
		// getMethods includes public methods inherited from Object and the match is by name only,
		// so a name such as "toString" also reports as supported.
		final Method[] methods = PushFirebase.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void startPush() {
		LogD("startPush() invoked!");
	}

	public void closePush() {
		LogD("closePush() invoked!");
	}

	public void setAlias(String alias) {
		LogD("setAlias(" + alias + ") invoked!");
	}

	public void delAlias(String alias) {
		LogD("delAlias(" + alias + ") invoked!");
	}

	public void setTags(ArrayList<String> tags) {
		LogD("setTags(" + tags.toString() + ") invoked!");
	}

	public void delTags(ArrayList<String> tags) {
		LogD("delTags(" + tags.toString() + ") invoked!");
	}

	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	public String getSDKVersion() {
		LogD("getPluginVersion() invoked!");
		return SDK_VERSION;
	}

	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return PLUGIN_VERSION;
	}

	public static InterfacePush getmAdapter() {
		return mAdapter;
	}

	public String getToken() {
		LogD("getToken() invoked!");
		return mToken;
	}

	public void subscribeToTopic(String topic) {
		LogD("subscribeToTopic(" + topic + ") invoked!");
		// The topic name is passed to Firebase unchanged.
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
	}
}

package com.game.framework;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String LOG_TAG = "MyFirebaseInstanceIDService";

	/*
	 * Called when the instance ID token is refreshed; passes the new token on to the push wrapper.
	 */
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		LogD("Refreshed token: " + refreshedToken);

		// 60000 is the result code passed with the token. The adapter is the most recently
		// constructed PushFirebase, or null if none has been created yet.
		PushWrapper.onActionResult(PushFirebase.getmAdapter(), 60000, refreshedToken);
	}

	public void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	public void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
}

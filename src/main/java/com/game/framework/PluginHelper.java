/*
 * Settings and logging for the plug-ins: getParamsInfo loads the properties lazily into one shared
 * table, and LogD consults that table on every call, so the first LogD may be what triggers the
 * load.
 */
package com.game.framework;

import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The developer settings, read once from developerInfo.properties on the class path, and the
 * plug-ins' log. LogD writes only when the setting debugMode is "true"; LogE always writes.
 */
public class PluginHelper {

	private static final String LOG_TAG = "PluginHelper";
	private static Hashtable<String, String> sParamsInfo = null;

	/**
	 * The settings as one table, the same one on every call: a change made to it is seen by
	 * every later reader.
	 */
	public static synchronized Hashtable<String, String> getParamsInfo() {
		// The table is set before loading, so a missing or broken file leaves an empty table that
		// is never reloaded: getResourceAsStream gives null, props.load throws, and the catch only
		// logs.
		if (sParamsInfo == null) {
			sParamsInfo = new Hashtable<String, String>();
			Properties props = new Properties();
			try {
				InputStream in = PluginHelper.class.getResourceAsStream("/developerInfo.properties");
				props.load(in);
				in.close();
			} catch (Exception e) {
				LogE(LOG_TAG, "developerInfo.properties can't be read", e);
			}
			for (String key : props.stringPropertyNames()) {
				sParamsInfo.put(key, props.getProperty(key));
			}
		}
		return sParamsInfo;
	}

	public static boolean getDebugModeStatus() {
		// An exact, case-sensitive match: "TRUE" or a missing key turns debug output off.
		return "true".equals(getParamsInfo().get("debugMode"));
	}

	public static void LogD(String tag, String msg) {
		if (getDebugModeStatus()) {
			Log.d(tag, msg);
		}
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}

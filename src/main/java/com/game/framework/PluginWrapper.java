/*
 * Static state shared by every plug-in: results flow from the plug-in through UserWrapper or
 * PushWrapper into onActionResult, and on to the one ResultListener the game set.
 */
package com.game.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * What the plug-ins share with the game: the main thread, the Activity callbacks they register,
 * and the listener that the game sets for their results.
 */
public class PluginWrapper {

	/**
	 * The game's side: UserWrapper and PushWrapper hand it each result of a plug-in.
	 */
	public interface ResultListener {
		public void onActionResult(Object plugin, int code, String msg);
	}

	private static ResultListener sResultListener = null;
	// The game's Activity hands its events on to these.
	private static ArrayList<IActivityCallback> sActivityCallbacks = new ArrayList<IActivityCallback>();

	public static void runOnMainThread(Runnable runnable) {
		// Always posts, even from the main thread, so the runnable runs after the current task and
		// never inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallbacks.add(callback);
	}

	public static void setResultListener(ResultListener listener) {
		// Replaces any earlier listener; with none set, results are dropped.
		sResultListener = listener;
	}

	static void onActionResult(Object plugin, int code, String msg) {
		if (sResultListener != null) {
			sResultListener.onActionResult(plugin, code, msg);
		}
	}
}

/*
 * Stand-in for Firebase Messaging, which no registry here serves: only the members that the
 * project calls. Subscribed topics are kept for this app instance and logged; nothing is sent.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

	private static FirebaseMessaging sInstance = null;
	private final Set<String> mTopics = new TreeSet<String>();

	public static synchronized FirebaseMessaging getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseMessaging();
		}
		return sInstance;
	}

	public synchronized void subscribeToTopic(String topic) {
		mTopics.add(topic);
		// A log line of this stub's own, which PushFirebaseTest looks for.
		Log.d("FirebaseMessaging", "subscribed to " + topic + "; topics: " + mTopics);
	}
}

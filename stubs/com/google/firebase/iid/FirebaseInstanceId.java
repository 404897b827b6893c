/*
 * Stand-in for Firebase's instance id, which no registry here serves: only the members that the
 * project calls. The token is made once for this app instance, not fetched from Firebase.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static FirebaseInstanceId sInstance = null;
	private final String mToken = UUID.randomUUID().toString();

	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseInstanceId();
		}
		return sInstance;
	}

	/**
	 * Never null in this stub, unlike Firebase, whose getToken returns null until a token exists.
	 */
	public String getToken() {
		return mToken;
	}
}

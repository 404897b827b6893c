/*
 * Checks PushFirebase against the Firebase classes it uses. The token is read by a task posted to
 * the main looper, a token refresh reaches the game's result listener at once, and a subscription
 * shows up in Firebase Messaging's log.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushFirebaseTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void tokenIsReadOnMainThread() {
		PushFirebase push = new PushFirebase(activity);
		// Null until the main looper is idled, because the read is posted rather than done in the
		// constructor.
		assertNull(push.getToken());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(push.getToken());
		assertEquals(FirebaseInstanceId.getInstance().getToken(), push.getToken());
	}

	@Test
	public void tokenRefreshReachesTheGame() {
		final List<Object> results = new ArrayList<Object>();
		PluginWrapper.setResultListener(new PluginWrapper.ResultListener() {
			@Override
			public void onActionResult(Object plugin, int code, String msg) {
				results.add(plugin);
				results.add(code);
				results.add(msg);
			}
		});
		PushFirebase push = new PushFirebase(activity);
		// Runs onTokenRefresh synchronously, so the result is recorded with no idling; 60000 is
		// the code it reports.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		assertEquals(3, results.size());
		assertSame(push, results.get(0));
		assertEquals(60000, results.get(1));
		assertEquals(FirebaseInstanceId.getInstance().getToken(), results.get(2));
	}

	@Test
	public void topicReachesFirebase() {
		new PushFirebase(activity).subscribeToTopic("news");
		boolean subscribed = false;
		// Reads the log line FirebaseMessaging writes for each subscription.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
			subscribed |= item.msg.contains("subscribed to news");
		}
		assertTrue(subscribed);
	}
}

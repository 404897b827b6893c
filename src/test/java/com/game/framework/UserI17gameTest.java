package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserI17gameTest {

	private final List<String> results = new ArrayList<String>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		PluginWrapper.setResultListener(new PluginWrapper.ResultListener() {
			@Override
			public void onActionResult(Object plugin, int code, String msg) {
				results.add(code + " " + msg);
			}
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		PluginHelper.getParamsInfo().put("I17debugMode", "true");
	}

	/** Runs the main looper until a result has come back, for at most five seconds. */
	private String awaitResult() throws InterruptedException {
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return results.isEmpty() ? null : results.remove(0);
	}

	private UserI17game newUser() throws InterruptedException {
		UserI17game user = new UserI17game(activity);
		assertEquals("0 init_success", awaitResult());
		return user;
	}

	@Test
	public void initReportsSuccessOnMainThreadAndPicksLoginUrl() throws Exception {
		UserI17game user = new UserI17game(activity);
		assertTrue(results.isEmpty());
		assertEquals("0 init_success", awaitResult());
		assertEquals("sgzj2", user.appName);
		assertEquals(UserI17game.debugLoadUrl, UserI17game.loadUrl);

		PluginHelper.getParamsInfo().put("I17debugMode", "TRUE");
		newUser();
		assertEquals(UserI17game.releaseLoadUrl, UserI17game.loadUrl);
	}
}

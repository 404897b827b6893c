/*
 * Drives the plug-ins in the order a game would: first the settings and the result listener, then
 * the plug-ins built on one Activity, a web login played through AnyWebActivity, push and
 * ad-tracking calls, and finally logout. Work posted to the main thread runs only when
 * runMainThread idles Robolectric's looper, so each step idles it before reading results.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.framework.AdTrackingAppsFlyer;
import com.game.framework.AnyWebActivity;
import com.game.framework.MyFirebaseInstanceIDService;
import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;
import com.game.framework.PushFirebase;
import com.game.framework.UserI17game;

import java.util.Hashtable;

import loginserver.LoginCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, and no more, with Robolectric as the Android host: it creates the plug-ins with
 * its Activity, calls them, and prints each result as it comes back. Not a test: it asserts
 * nothing. Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	private static void print(String line) {
		System.out.println("[game] " + line);
	}

	private static void runMainThread() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		// The login-check stand-in, on a free loopback port, holding one account.
		LoginCheckServer server = new LoginCheckServer();
		server.addAccount("token-of-player-1", "player-1", "{\"vip\":1}");
		// Must come before login, because getAccessToken reads the address from this shared table
		// when the check starts.
		PluginHelper.getParamsInfo().put("loginCheckUrl", server.getUrl());
		PluginWrapper.setResultListener(new PluginWrapper.ResultListener() {
			@Override
			public void onActionResult(Object plugin, int code, String msg) {
				// A successful login prints, for example, result from UserI17game: 2 {"vip":1},
				// with the account's ext as the message.
				print("result from " + plugin.getClass().getSimpleName() + ": " + code + " " + msg);
			}
		});

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserI17game user = new UserI17game(activity);
		PushFirebase push = new PushFirebase(activity);
		AdTrackingAppsFlyer tracking = new AdTrackingAppsFlyer(activity);
		runMainThread();

		print("login()");
		user.login();
		runMainThread();
		// Acting as the login page that AnyWebActivity shows: it hands the token back.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Robolectric records the started Intent without starting the page, so the activity is
		// built here from that Intent.
		AnyWebActivity page = Robolectric.buildActivity(AnyWebActivity.class, intent).setup().get();
		// The WebView is the content view's only child, since AnyWebActivity set it with
		// setContentView.
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		print("login page: " + shadowOf(view).getLastLoadedUrl());
		// Takes the path a page redirect would take: the token goes to the login check on a
		// background thread.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://host/done?i17gametoken=token-of-player-1");
		// At most 500 rounds of 10 ms, five seconds in all, idling the looper so the posted answer
		// reaches the plug-in.
		for (int i = 0; i < 500 && !user.isLogined(); i++) {
			Thread.sleep(10);
			runMainThread();
		}
		print("getUserID: " + user.getUserID());

		print("push token: " + push.getToken());
		// Echoes Android log lines to the console until the stream is reset to null below.
		ShadowLog.stream = System.out;
		push.subscribeToTopic("news");
		// Starting the service calls onTokenRefresh, which reports the token to the result
		// listener.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("User_Id", user.getUserID());
		tracking.onLogin(info);
		info.put("Order_Id", "order-1");
		info.put("Currency_Amount", "6.00");
		info.put("Currency_Type", "TWD");
		tracking.onPay(info);
		// The SDK sends on its own threads: wait for its purchase line.
		boolean sent = false;
		for (int i = 0; i < 500 && !sent; i++) {
			Thread.sleep(10);
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				sent |= item.msg.contains("\"eventName\":\"af_purchase\"");
			}
		}
		ShadowLog.stream = null;

		user.logout();
		server.stop();
	}
}

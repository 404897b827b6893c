/*
 * Exercises UserI17game's login paths against a LoginCheckServer on loopback that holds token
 * tok-1 for user u1 with ext vip. Results are recorded as "code msg" strings and consumed in order
 * by awaitResult, which idles the main looper that UserI17game reports on. handBack plays the
 * login page by building the AnyWebActivity the plug-in started and feeding it navigations.
 * storeLogin writes a previous login into the preferences the plug-in reads. The codes seen are 0
 * for init, 2 for a login with ext as the message, 5 for a failure and 7 for logout.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import loginserver.LoginCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserI17gameTest {

	/**
	 * 86,400,000 ms; DAY / 24 is one hour.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final List<String> results = new ArrayList<String>();
	private LoginCheckServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new LoginCheckServer();
		server.addAccount("tok-1", "u1", "vip");
		PluginHelper.getParamsInfo().put("loginCheckUrl", server.getUrl());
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
		server.stop();
		// The settings table is shared across tests, so I17debugMode changes made by a test are
		// undone here.
		PluginHelper.getParamsInfo().put("I17debugMode", "true");
	}

	/** Runs the main looper until a result has come back, for at most five seconds. */
	private String awaitResult() throws InterruptedException {
		// 500 rounds of 10 ms cap the wait at five seconds; null means nothing came.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Removing the head lets successive calls read results in the order they arrived.
		return results.isEmpty() ? null : results.remove(0);
	}

	private UserI17game newUser() throws InterruptedException {
		UserI17game user = new UserI17game(activity);
		// Construction reports init success only after the main looper runs.
		assertEquals("0 init_success", awaitResult());
		return user;
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("sgzj2spData", Context.MODE_PRIVATE);
	}

	/** Runs the main looper and checks that it opened AnyWebActivity. */
	private Intent startedPage() {
		shadowOf(Looper.getMainLooper()).idle();
		// Consumes the recorded Intent, so a later call sees the next started activity or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnyWebActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Acts as the login page: opens the started AnyWebActivity and hands the token back. */
	private void handBack(String token) {
		AnyWebActivity web = Robolectric.buildActivity(AnyWebActivity.class, startedPage()).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(UserI17game.loadUrl, shadowOf(view).getLastLoadedUrl());
		// A navigation without the token must be left to the WebView, and the one with the token
		// must be taken and must close the page.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://host/next?a=1"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://host/done?i17gametoken=" + token));
		assertTrue(web.isFinishing());
	}

	private void storeLogin(String token, long age) {
		// LgoinTime holds the login's time in ms, set age ms in the past.
		prefs().edit().putString("i17Id", "u1").putString("i17Token", token).putLong("LgoinTime", new Date().getTime() - age).commit();
	}

	@Test
	public void initReportsSuccessOnMainThreadAndPicksLoginUrl() throws Exception {
		UserI17game user = new UserI17game(activity);
		// Nothing is reported during construction; init success arrives only from the main looper.
		assertTrue(results.isEmpty());
		assertEquals("0 init_success", awaitResult());
		assertEquals("sgzj2", user.appName);
		assertEquals(UserI17game.debugLoadUrl, UserI17game.loadUrl);

		// Only the exact value true selects the debug address; TRUE gives the release one.
		PluginHelper.getParamsInfo().put("I17debugMode", "TRUE");
		newUser();
		assertEquals(UserI17game.releaseLoadUrl, UserI17game.loadUrl);
	}

	@Test
	public void webLoginSucceedsAndIsStored() throws Exception {
		UserI17game user = newUser();
		user.login();
		handBack("tok-1");
		assertEquals("2 vip", awaitResult());
		assertEquals("u1", user.getUserID());
		assertTrue(user.isLogined());
		assertEquals("tok-1", user.getToken());
		assertEquals("u1", prefs().getString("i17Id", ""));
		assertEquals("tok-1", prefs().getString("i17Token", ""));
	}

	@Test
	public void webLoginFailuresReport5() throws Exception {
		UserI17game user = newUser();
		user.login();
		handBack("wrong");
		// A refused token reports code 5 with error_no and error joined: error_no=1001 followed by
		// error=invalid access_token.
		assertEquals("5 error_no=1001error=invalid access_token", awaitResult());
		assertFalse(user.isLogined());

		// A server that answers status fail with no data object, which the plug-in reports as
		// getAccessToken error.
		HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		noData.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] answer = "{\"status\":\"fail\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		noData.start();
		PluginHelper.getParamsInfo().put("loginCheckUrl", "http://localhost:" + noData.getAddress().getPort() + "/");
		user.login();
		handBack("tok-1");
		assertEquals("5 getAccessToken error", awaitResult());
		noData.stop(0);

		PluginHelper.getParamsInfo().put("loginCheckUrl", server.getUrl());
		// With nothing listening, the post fails, UserWrapper calls onError, and the plug-in
		// reports getAccessToken onError.
		server.stop();
		user.login();
		handBack("tok-1");
		assertEquals("5 getAccessToken onError", awaitResult());
		assertFalse(user.isLogined());
	}

	@Test
	public void storedLoginOlderThanADayLogsInWithoutWebPage() throws Exception {
		UserI17game user = newUser();
		// Two days old: the stored token is checked with the server and no page opens.
		storeLogin("tok-1", 2 * DAY);
		user.login();
		assertEquals("2 vip", awaitResult());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(user.isLogined());
	}

	@Test
	public void storedLoginWithinADayOpensWebPage() throws Exception {
		UserI17game user = newUser();
		// One hour old: the test expects the web page instead of a stored-token check.
		storeLogin("tok-1", DAY / 24);
		user.login();
		startedPage();
	}

	@Test
	public void refusedStoredTokenFallsBackToWebPageOnce() throws Exception {
		UserI17game user = newUser();
		storeLogin("old", 2 * DAY);
		user.login();
		// peek leaves the Intent for handBack; the loop waits up to five seconds for the fallback
		// page.
		for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(results.isEmpty());
		// The refused token has been cleared from storage, and no failure was reported.
		assertEquals("", prefs().getString("i17Token", ""));
		handBack("tok-1");
		// Only one page was started: the fresh login did not open another.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("2 vip", awaitResult());
	}

	@Test
	public void logoutClearsTheLogin() throws Exception {
		UserI17game user = newUser();
		storeLogin("tok-1", 2 * DAY);
		user.login();
		assertEquals("2 vip", awaitResult());
		user.logout();
		assertEquals("7 logout", awaitResult());
		assertFalse(user.isLogined());
		assertEquals("", prefs().getString("i17Id", ""));
		assertEquals("", prefs().getString("i17Token", ""));
	}

	@Test
	public void enterPlatformOpensMemberCentre() throws Exception {
		UserI17game user = newUser();
		user.enterPlatform();
		startedPage();
		// enterPlatform rewrites the shared loadUrl to the member-centre address, test or release
		// by I17debugMode; login later sets it back to the login address.
		assertEquals("https://test-membercenter.platform.example:5002/membercenter", UserI17game.loadUrl);

		PluginHelper.getParamsInfo().put("I17debugMode", "false");
		user = newUser();
		user.enterPlatform();
		startedPage();
		assertEquals("https://membercenter.platform.example:5002/membercenter", UserI17game.loadUrl);
		user.login();
		startedPage();
		assertEquals(UserI17game.releaseLoadUrl, UserI17game.loadUrl);
	}

	@Test
	public void guestUuidIsKeptAndGoesOnTheLoginUrl() throws Exception {
		UserI17game user = newUser();
		assertEquals("", user.getsUuid());
		user.setsUuid("guest-7");
		assertEquals("guest-7", user.getsUuid());
		user.login();
		startedPage();
		// The guest closes the page and logs in again: the uuid goes on once.
		user.login();
		shadowOf(Looper.getMainLooper()).idle();
		// Had the uuid been added on each login, this would read ?uuid=guest-7?uuid=guest-7; a
		// single one is expected, and the hand-back restores the bare address.
		assertEquals(UserI17game.debugLoadUrl + "?uuid=guest-7", UserI17game.loadUrl);
		handBack("tok-1");
		assertEquals(UserI17game.debugLoadUrl, UserI17game.loadUrl);
		assertEquals("2 vip", awaitResult());
		user.clearGuestUid();
		assertEquals("", user.getsUuid());
	}

	@Test
	public void facebookIdIsKept() throws Exception {
		newUser().setFbID("fb-9");
		// The id is read through a second instance, so it must outlive the instance that set it.
		assertEquals("fb-9", newUser().getFbID());
	}

	@Test
	public void supportedFunctionsAreItsMethods() throws Exception {
		UserI17game user = newUser();
		assertTrue(user.isSupportFunction("login"));
		// As the test's name says, function names are matched against UserI17game's methods: login
		// exists and pay does not.
		assertFalse(user.isSupportFunction("pay"));
	}
}

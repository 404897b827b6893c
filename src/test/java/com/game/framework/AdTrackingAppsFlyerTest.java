/*
 * Checks AdTrackingAppsFlyer only through the log Robolectric captures: each test builds the
 * plug-in with started(), calls it, then looks for log messages that hold the given fragments. The
 * SDK's own threads write the event lines later, so those are awaited. Lines the plug-in writes
 * while starting are expected at once.
 */
package com.game.framework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What reaches the real AppsFlyer SDK shows in its debug log, written on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTrackingAppsFlyerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The first log message that contains every part, or null. */
	private static String findLog(String... parts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			boolean all = true;
			for (String part : parts) {
				// With no parts, all stays true and the first message is returned.
				all &= item.msg.contains(part);
			}
			if (all) {
				return item.msg;
			}
		}
		return null;
	}

	/** findLog, waiting for the message at most five seconds. */
	private static String awaitLog(String... parts) throws InterruptedException {
		String msg = findLog(parts);
		for (int i = 0; i < 500 && msg == null; i++) {
			Thread.sleep(10);
			msg = findLog(parts);
		}
		return msg;
	}

	private AdTrackingAppsFlyer started() {
		AdTrackingAppsFlyer tracking = new AdTrackingAppsFlyer(activity);
		// Idles the main looper so that any work the constructor posted there has run.
		shadowOf(Looper.getMainLooper()).idle();
		return tracking;
	}

	private static Hashtable<String, String> table(String... keysAndValues) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// An odd count makes the last key's value index past the end, which throws
			// ArrayIndexOutOfBoundsException.
			table.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return table;
	}

	@Test
	public void trackingStartsOnlyWithBothKeys() throws Exception {
		Hashtable<String, String> settings = PluginHelper.getParamsInfo();
		// Hashtable.put rejects null, so the properties must hold both keys for the restores
		// below.
		String devKey = settings.remove("AppsFlyerATDevKey");
		started();
		settings.put("AppsFlyerATDevKey", devKey);
		String deepLink = settings.remove("AppsFlyerSendDeepLinkData");
		started();
		settings.put("AppsFlyerSendDeepLinkData", deepLink);
		assertNotNull(findLog("Dev_Key is null"));
		assertNotNull(findLog("SendDeepLinkData is null"));
		assertNull(findLog("Starting AppsFlyer Tracking"));

		started();
		assertNotNull(findLog("Starting AppsFlyer Tracking"));
	}

	@Test
	public void loginSendsAfLogin() throws Exception {
		started().onLogin(table("User_Id", "u1", "Role", "r"));
		// Event values sit in the logged JSON as an escaped string, so the log holds
		// af_customer_user_id\":\"u1, backslashes included.
		assertNotNull(awaitLog("\"eventName\":\"af_login\"", "af_customer_user_id\\\":\\\"u1"));
	}

	@Test
	public void paySendsAfPurchaseOnlyWithAllFourKeys() throws Exception {
		AdTrackingAppsFlyer tracking = started();
		tracking.onPay(table("User_Id", "u1", "Currency_Amount", "6.00", "Currency_Type", "TWD"));
		// The test takes after_pay's line as proof that anything the first onPay sent is already
		// logged.
		tracking.trackEvent("after_pay");
		assertNotNull(awaitLog("\"eventName\":\"after_pay\""));
		assertNotNull(findLog("onPay :Order_Id  is null"));
		assertNull(findLog("af_purchase"));

		tracking.onPay(table("User_Id", "u1", "Order_Id", "o-1", "Currency_Amount", "6.00", "Currency_Type", "TWD"));
		// Order_Id becomes af_content_id, Currency_Amount becomes af_revenue, Currency_Type
		// becomes af_currency and User_Id becomes af_customer_user_id.
		assertNotNull(awaitLog("\"eventName\":\"af_purchase\"", "af_currency\\\":\\\"TWD", "af_revenue\\\":\\\"6.00",
				"af_content_id\\\":\\\"o-1", "af_customer_user_id\\\":\\\"u1"));
	}

	@Test
	public void trackEventWithParamsReachesSdk() throws Exception {
		started().trackEvent("level_up", table("level", "12"));
		assertNotNull(awaitLog("\"eventName\":\"level_up\"", "level\\\":\\\"12"));
	}
}

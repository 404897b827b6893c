/*
 * Adapts the framework's ad-tracking calls to the AppsFlyer SDK singleton. The constructor stores
 * the hosting activity and passes the framework's parameter table to configDeveloperInfo, which
 * starts tracking later on the main thread, so events sent right after construction can reach the
 * SDK before startTracking. Each public method logs its call through PluginHelper, then forwards
 * to AppsFlyerLib.getInstance(), mostly with the stored activity; onLogin and onPay first map
 * framework keys such as User_Id and Order_Id onto AppsFlyer event value names.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class AdTrackingAppsFlyer implements InterfaceAdTracking {

	private static final String LOG_TAG = "AdTrackingAppsFlyer";
	private static final String PLUGIN_VERSION = "2.0.7_4.7.4";
	private static final String SDK_VERSION = "4.7.4";
	private static boolean isDebug = false;
	/**
	 * Used by every SDK call that needs a context, and its Application is what tracking is started
	 * with.
	 */
	private Activity mActivity = null;

	/**
	 * The context must be an Activity; any other Context makes this cast throw ClassCastException.
	 */
	public AdTrackingAppsFlyer(Context context) {
		mActivity = (Activity) context;
		Hashtable<String, String> cpInfo = PluginHelper.getParamsInfo();
		configDeveloperInfo(cpInfo);
	}

	private void configDeveloperInfo(final Hashtable<String, String> params) {
		LogD("configDeveloperInfo(" + params.toString() + ")invoked!");

		// The work is posted to the main thread, so the constructor returns before tracking
		// starts. AppsFlyerATDevKey and AppsFlyerSendDeepLinkData must both be present; if either
		// is missing only a log line is written and startTracking is never called.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String devKey = params.get("AppsFlyerATDevKey");
				String sendDeepLinkData = params.get("AppsFlyerSendDeepLinkData");
				if (null == devKey) {
					LogD("Dev_Key is null");
				} else if (null == sendDeepLinkData) {
					LogD("SendDeepLinkData is null");
				} else {
					// Only the text "true" in any letter case turns on deep-link data, and that
					// call comes before startTracking; a value such as "1" or "yes" leaves it off.
					if (sendDeepLinkData.equalsIgnoreCase("true")) {
						AppsFlyerLib.getInstance().sendDeepLinkData(mActivity);
					}

					AppsFlyerLib.getInstance().setDebugLog(PluginHelper.getDebugModeStatus());
					AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), devKey);
				}
			}
		});
	}

	protected void LogD(String msg) {
		// A failure inside PluginHelper.LogD is reported through LogE instead of reaching the
		// caller.
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	public void onRegister(String userId) {
		LogD("onRegister(" + userId + ") invoked!");
		// Sets the customer user id on the shared SDK instance, so events sent afterwards carry
		// it.
		AppsFlyerLib.getInstance().setCustomerUserId(userId);
	}

	public void onLogin(Hashtable<String, String> roleInfo) {
		LogD("onLogin(" + roleInfo.toString() + ") invoked!");
		// A missing User_Id skips the af_login event; any exception from the SDK call is logged,
		// not thrown.
		try {
			String User_Id = roleInfo.get("User_Id");
			if (null == User_Id) {
				LogD("onLogin :User_Id  is null");
			} else {
				Map<String, Object> eventValues = new HashMap<String, Object>();
				eventValues.put("af_customer_user_id", User_Id);
				AppsFlyerLib.getInstance().trackEvent(mActivity, "af_login", eventValues);
			}
		} catch (Exception e) {
			LogE("onLogin error", e);
		}
	}

	public void onPay(Hashtable<String, String> orderInfo) {
		LogD("onPay(" + orderInfo.toString() + ") invoked!");
		try {
			String User_Id = orderInfo.get("User_Id");
			String Order_Id = orderInfo.get("Order_Id");
			String Currency_Amount = orderInfo.get("Currency_Amount");
			String Currency_Type = orderInfo.get("Currency_Type");
			// The four keys are checked in this order and only the first missing one is logged;
			// for example, with both Order_Id and Currency_Type absent the log names Order_Id and
			// no af_purchase event is sent.
			if (null == User_Id) {
				LogD("onPay :User_Id  is null");
			} else if (null == Order_Id) {
				LogD("onPay :Order_Id  is null");
			} else if (null == Currency_Amount) {
				LogD("onPay :Currency_Amount  is null");
			} else if (null == Currency_Type) {
				LogD("onPay :Currency_Type  is null");
			} else {
				Map<String, Object> eventValues = new HashMap<String, Object>();
				eventValues.put("af_currency", Currency_Type);
				// The amount is passed through as the original string, without parsing it as a
				// number.
				eventValues.put("af_revenue", Currency_Amount);
				eventValues.put("af_content_id", Order_Id);
				eventValues.put("af_customer_user_id", User_Id);
				
				AppsFlyerLib.getInstance().trackEvent(mActivity, "af_purchase", eventValues);
			}
		} catch (Exception e) {
			LogE("onPay error", e);
		}
	}

	public void trackEvent(String eventId) {
		LogD("trackEvent(" + eventId + ") invoked!");
		AppsFlyerLib.getInstance().trackEvent(mActivity, eventId, null);
	}

	public void trackEvent(String eventId, Hashtable<String, String> params) {
		LogD("trackEvent(" + eventId + "," + params.toString() + ") invoked!");
		Map<String, Object> eventValues = new HashMap<String, Object>();

		// Copies every entry into a HashMap<String, Object> because that is the value map type the
		// SDK call takes; params must not be null, since the log line above already calls toString
		// on it.
		Iterator<String> itr = params.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			String value = params.get(key);
			eventValues.put(key, value);
		}
		AppsFlyerLib.getInstance().trackEvent(mActivity, eventId, eventValues);
	}

	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported(" + functionName + ")invoked!");
		boolean result = false;
		// getMethods lists all public methods, including inherited ones such as toString from
		// Object, and the match is by name only, so any overload or inherited name returns true
		// whatever its parameters.
		final Method[] methods = AdTrackingAppsFlyer.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public void setImeiData(String imei) {
		LogD("setImeiData(" + imei + ") invoked!");
		AppsFlyerLib.getInstance().setImeiData(imei);
	}

	public void setAndroidIdData(String androidId) {
		LogD("setAndroidIdData(" + androidId + ") invoked!");
		AppsFlyerLib.getInstance().setAndroidIdData(androidId);
	}

	public void setCollectIMEI(boolean collect) {
		LogD("setCollectIMEI(" + collect + ") invoked!");
		AppsFlyerLib.getInstance().setCollectIMEI(collect);
	}

	public void setCollectAndroidID(boolean collect) {
		LogD("setCollectAndroidID(" + collect + ") invoked!");
		AppsFlyerLib.getInstance().setCollectAndroidID(collect);
	}

	public void setCurrencyCode(String currencyCode) {
		LogD("setCurrencyCode(" + currencyCode + ") invoked!");
		AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
	}

	public String getAppsFlyerUID() {
		LogD("getAppsFlyerUID() invoked!");
		return AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity);
	}

	public void setUserEmails(String emails) {
		LogD("setUserEmails(" + emails + ") invoked!");
		// The emails string is handed to the SDK with the library's MD5 encryption type selected.
		AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, emails);
	}

	public void setDeviceTrackingDisabled(boolean disabled) {
		LogD("setDeviceTrackingDisabled(" + disabled + ") invoked!");
		AppsFlyerLib.getInstance().setDeviceTrackingDisabled(disabled);
	}

	public void reportTrackSession() {
		LogD("reportTrackSession() invoked!");
		AppsFlyerLib.getInstance().reportTrackSession(mActivity);
	}

	public void sendPushNotificationData() {
		LogD("sendPushNotificationData() invoked!");
		AppsFlyerLib.getInstance().sendPushNotificationData(mActivity);
	}

	public void updateServerUninstallToken(String token) {
		LogD("updateServerUninstallToken(" + token + ") invoked!");
		AppsFlyerLib.getInstance().updateServerUninstallToken(mActivity, token);
	}
}

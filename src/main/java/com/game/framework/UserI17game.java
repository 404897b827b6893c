/*
 * Connects the game to the i17game account platform: it either signs in again with an ID and token
 * saved in SharedPreferences, or opens AnyWebActivity on a web login page chosen by the
 * I17debugMode parameter. A token goes to the server through UserWrapper.getAccessToken, and each
 * outcome is reported through actionResult to UserWrapper.onActionResult as a numeric code. The
 * saved ID, token and save time stay in step because saveLoginData always writes all three
 * together. A guest uuid is kept in a file on the SD card, and a Facebook ID is kept in the same
 * preferences.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.game.Util.SdkHttpListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserI17game implements InterfaceUser {

	private static final String LOG_TAG = "UserI17game";
	private static final String PLUGIN_VERSION = "2.0.1_1.0";
	private static final String PLUGIN_ID = "813";
	private static final String SDK_VERSION = "1.0";
	private static final String CHANNEL = "i17game";
	/**
	 * Holds the most recently constructed instance; actionResult reports under it and
	 * getInterfaceUser casts it back.
	 */
	private static InterfaceUser mAdapter = null;
	private Context mContext = null;
	private boolean mDebug = false;

	private String accessToken;
	private boolean isAutoLogin;
	private boolean isLogined = false;

	private String sUid = "";
	/**
	 * Public and static, so its value is shared across instances; login, getAccessToken and
	 * enterPlatform each overwrite it before use.
	 */
	public static String loadUrl;// 载入的URL
	private String loginUrl;// 按I17debugMode选定的登录URL
	public String appName;
	public static final String debugLoadUrl = "https://test-membercenter.platform.example:5002/kovtwtest/";
	public static final String releaseLoadUrl = "https://membercenter.platform.example:5002/kovtw/";
	// 本地保存当前游戏的uuid值
	private String sUuid = null;
	// 本地保存当前游戏中的保存数据
	SharedPreferences sPreferences;

	public UserI17game(Context context) {
		mContext = context;
		LogD(context.getClass().getName());
		mAdapter = this;
		mDebug = PluginHelper.getDebugModeStatus();
		// If the package has no app_name string, getIdentifier returns 0 and getString throws
		// before the preferences are opened.
		int appNameId = mContext.getResources().getIdentifier("app_name", "string", mContext.getPackageName());
		appName = mContext.getString(appNameId);
		// The preferences file name is derived from the app name, so apps with different names
		// keep separate login data.
		sPreferences = mContext.getSharedPreferences(appName + "spData", Context.MODE_PRIVATE);
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		this.setActivityCallback();
		// Only the exact string "true" selects the debug URL; a missing or different value falls
		// back to the release URL.
		loadUrl = "true".equals(cpInfo.get("I17debugMode"))? debugLoadUrl: releaseLoadUrl;
		loginUrl = loadUrl;
		// Posting to the main thread means the init result (code 0) arrives after the constructor
		// returns, not during it.
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				actionResult(0, "init_success");
			}
		});
	}

	@Override
	public void login() {
		LogD("login() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				sUid = sPreferences.getString("i17Id", "");
				accessToken = sPreferences.getString("i17Token", "");
				long loginTime = sPreferences.getLong("LgoinTime", 0);
				Date date = new Date();
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				calendar.add(Calendar.DATE, -1);
				LogD("SUID =" + sUid + ";accessToken =" + (accessToken.isEmpty() ? "" : "***"));
				// Auto-login needs a saved ID, a saved token, and a save time at least one day
				// old: saved on day 10 at 12:00 and checked on day 11 at 13:00, the cutoff is day
				// 10 at 13:00, the difference is negative, and the token path is taken.
				if (!sUid.isEmpty() && !accessToken.isEmpty() && ((loginTime - calendar.getTime().getTime()) <= 0)) {// 如果时间过了一天
					isAutoLogin = true;
					Hashtable<String, String> tokenInfo = new Hashtable<String, String>();
					tokenInfo.put("i17game_token", accessToken);
					tokenInfo.put("i17game_id", sUid);
					getAccessToken(tokenInfo);
				} else {
					// The web login starts from the login URL, whatever page was shown last, and the
					// uuid goes on once as a query string.
					loadUrl = loginUrl;
					// sUuid stays null until getsUuid or setsUuid has run, so before that no uuid
					// is appended.
					if (sUuid != null && !sUuid.isEmpty())// 游客已存储过
					{
						loadUrl = loadUrl + "?uuid=" + sUuid;
					}
					LogD("loadUrl=" + loadUrl);
					// Clearing the saved data also stamps the current time, so the next login()
					// takes the web path again unless a new ID and token are saved.
					saveLoginData("", "");
					isAutoLogin = false;
					mContext.startActivity(new Intent(mContext, AnyWebActivity.class));
				}

			}
		});
	}

	@Override
	public String getUserID() {
		LogD("getUserID() invoked!");
		return this.sUid;
	}

	@Override
	public boolean isLogined() {
		LogD("isLogined() invoked!");
		return this.isLogined;
	}

	@Override
	public boolean isSupportFunction(String functionName) {
		LogD("isSupportFunction(" + functionName + ") invoked!");
		boolean ret = false;
		// getMethods lists public methods including inherited ones such as toString, and it
		// matches by name only, ignoring parameters.
		Method[] methods = UserI17game.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return PLUGIN_ID;
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return PLUGIN_VERSION;
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return SDK_VERSION;
	}

	protected void getAccessToken(final Hashtable<String, String> params) {
		params.put("plugin_id", getPluginId());
		params.put("channel", CHANNEL);
		// A caller-supplied "i17gametoken" takes priority over "i17game_token"; if neither key is
		// present, accessToken becomes null.
		if (params.containsKey("i17gametoken"))
			accessToken = params.get("i17gametoken");
		else
			accessToken = params.get("i17game_token");
		params.put("access_token", accessToken);
		LogD("getAccessTokenParams:" + params.keySet().toString());
		// Drops anything from the first '?', so "…/kovtw/?uuid=abc" becomes "…/kovtw/".
		loadUrl = loadUrl.split("[\\?]")[0]; // 去掉URL上之前附加的参数
		UserWrapper.getAccessToken(mContext, params, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				LogD("getAccessToken response:" + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					if (status != null && status.equals("ok")) {
						isLogined = true;
						// getJSONObject throws if "common" is missing, which sends an "ok"
						// response without it to the catch block below.
						sUid = jsonObj.getJSONObject("common").optString("uid");
						String ext = jsonObj.optString("ext");//用户自定义数据
						if (ext == null)
							ext = "";
						saveLoginData(sUid, accessToken);
						actionResult(2, ext);
					} else if (isAutoLogin) {
						sUid = "";
						accessToken = "";
						saveLoginData("", "");// 清除被拒的存储登录，下次login()走网页登录
						// Retrying does not loop, because the ID and token were just cleared, so
						// login() now opens the web page.
						login();
					} else {
						isLogined = false;
						// A failed response without a "data" object throws here and is handled by
						// the catch block instead.
						String errorCode = jsonObj.getJSONObject("data").optString("error_no");
						String error = jsonObj.getJSONObject("data").optString("error");
						actionResult(5, "error_no=" + errorCode + "error=" + error);
					}
				} catch (Exception e) {
					LogE("getAccessToken response error", e);
					isLogined = false;
					if (isAutoLogin) {
						sUid = "";
						accessToken = "";
						saveLoginData("", "");
						login();
					} else {
						actionResult(5, "getAccessToken error");
					}
				}
			}

			@Override
			public void onError() {
				isLogined = false;
				if (isAutoLogin) {
					sUid = "";
					accessToken = "";
					saveLoginData("", "");
					login();
				} else {
					actionResult(5, "getAccessToken onError");
				}
			}
		});
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	public void actionResult(int code, String msg) {
		LogD("actionResult( " + code + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(mAdapter, code, msg);
	}

	/**
	 * Every lifecycle method is empty; registering the callback only puts an object in place with
	 * PluginWrapper.
	 */
	protected void setActivityCallback() {
		IActivityCallback actCallback = new IActivityCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onStop() {
			}
		};
		PluginWrapper.setActivityCallback(actCallback);
	}

	public void enterPlatform() {
		LogD("enterPlatform() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The member center host follows the debug/release choice by comparing against
				// loginUrl, since loadUrl may already have been changed.
				loadUrl = debugLoadUrl.equals(loginUrl) ? "https://test-membercenter.platform.example:5002/membercenter"
						: "https://membercenter.platform.example:5002/membercenter";
				mContext.startActivity(new Intent(mContext, AnyWebActivity.class));
			}
		});
	}

	/**
	 * Only the stored copy and the flag are cleared; sUid and accessToken keep their values in
	 * memory, so getUserID and getToken still return them.
	 */
	public void logout() {
		isLogined = false;
		saveLoginData("", "");
		actionResult(7, "logout");
	}

	public String getToken() {
		LogD("getToken() invoked");
		return accessToken;
	}

	/**
	 * A missing file yields an empty uuid rather than null; the bytes are decoded with the
	 * platform default charset, matching getBytes in setsUuid.
	 */
	public String getsUuid() {
		byte[] data = SDCardHelper.loadFileFromSDCard(SDCardHelper.getSDCardBaseDir() + File.separator + "i17Game"
				+ File.separator + appName + "GuestUuid");
		if (data == null) {
			sUuid = "";
		} else {
			sUuid = new String(data);
		}
		return sUuid;
	}

	public void setsUuid(String sUuid) {
		byte[] data = sUuid.getBytes();
		// Writes the uuid to i17Game/<appName>GuestUuid, the same path getsUuid reads.
		SDCardHelper.saveFileToSDCardCustomDir(data, "i17Game", appName + "GuestUuid");
		this.sUuid = sUuid;
	}

	public void clearGuestUid() {
		// Stores an empty uuid rather than deleting the file, so getsUuid then returns "" and
		// login() appends nothing.
		setsUuid("");
	}

	public static UserI17game getInterfaceUser() {
		return (UserI17game) mAdapter;
	}

	public void setFbID(String fb_id) {
		Log.d("FLQG", "fb_id = " + fb_id);
		SharedPreferences.Editor editor = sPreferences.edit();
		// A null ID is stored as "", so getFbID never returns null from this key.
		editor.putString("FBID", fb_id == null ? "" : fb_id);
		editor.commit();
	}

	public String getFbID() {
		Log.d("FLQG", "getFbID() invoked");
		return sPreferences.getString("FBID", "");
	}

	//本地保存游戏的i17in相関信息
	private void saveLoginData(String i17Id, String token) {
		LogD("saveLoginData(" + i17Id + "," + (token == null || token.isEmpty() ? "" : "***") + ")");
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString("i17Id", i17Id == null ? "" : i17Id);
		editor.putString("i17Token", token == null ? "" : token);
		// The time is written on every save, including clears, and login() compares against it
		// under the key "LgoinTime".
		editor.putLong("LgoinTime", new Date().getTime());
		editor.commit();
	}

	public void bindFackBook() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}

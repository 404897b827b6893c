/*
 * The user plug-in's results are forwarded to PluginWrapper. getAccessToken runs the login check:
 * it builds and posts the form on a new thread, then posts the outcome back to the main thread for
 * the listener.
 */
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Hands the user plug-in's results on to the game, and checks a login with the login-check server
 * whose address is the setting loginCheckUrl.
 */
public class UserWrapper {

	private static final String LOG_TAG = "UserWrapper";

	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		PluginWrapper.onActionResult(adapter, code, msg);
	}

	/**
	 * Posts the params, form-encoded, off the main thread. On the main thread the answer's body
	 * goes to onResponse, or onError is called when no answer came.
	 */
	public static void getAccessToken(Context context, final Hashtable<String, String> params,
			final SdkHttpListener listener) {
		// Read on the caller's thread. A missing setting gives a null URL, so new URL throws
		// inside the try and the listener gets onError.
		final String url = PluginHelper.getParamsInfo().get("loginCheckUrl");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						// Pairs are joined with & in the Hashtable's unspecified order; {a=1 2,
						// b=x} gives a=1+2&b=x or b=x&a=1+2.
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Enabling output makes HttpURLConnection send a POST.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// Throws for a 4xx or 5xx status, so such answers reach onError, not
					// onResponse.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						data.write(buffer, 0, n);
					}
					in.close();
					// body stays null on any exception; an empty 200 answer gives "" and goes to
					// onResponse.
					body = data.toString("UTF-8");
				} catch (Exception e) {
					PluginHelper.LogE(LOG_TAG, "getAccessToken to " + url + " failed", e);
				}
				final String response = body;
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							listener.onError();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}).start();
	}
}

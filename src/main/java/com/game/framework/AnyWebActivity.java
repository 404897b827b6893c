/*
 * Runs the web login page, loading whatever UserI17game.loadUrl holds when the activity is
 * created, and lets its WebViewClient inspect every navigation. A navigation without the token
 * loads as usual. The one that carries the token is cancelled, the token goes on in a one-entry
 * table, and the activity finishes.
 */
package com.game.framework;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Hashtable;

/**
 * Shows UserI17game.loadUrl. The login page hands the login back by going to any URL that carries
 * the token as the query parameter i17gametoken: the token goes to getAccessToken of the current
 * UserI17game, and the activity closes.
 */
public class AnyWebActivity extends Activity {

	private static final String LOG_TAG = "AnyWebActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// An opaque URI such as mailto:x would make getQueryParameter throw, so it counts
				// as having no token; a URL ending in ?i17gametoken=abc gives abc.
				String token = uri.isHierarchical() ? uri.getQueryParameter("i17gametoken") : null;
				if (token == null) {
					// Returning false lets the WebView load the page itself.
					return false;
				}
				PluginHelper.LogD(LOG_TAG, "login handed back");
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("i17gametoken", token);
				UserI17game.getInterfaceUser().getAccessToken(params);
				finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(UserI17game.loadUrl);
	}
}

/*
 * Each request ends in exactly one of these two calls, never both.
 */
package com.game.Util;

/**
 * The answer of an HTTP request, handed over on the main thread.
 */
public interface SdkHttpListener {

	public void onResponse(String response);

	public void onError();
}

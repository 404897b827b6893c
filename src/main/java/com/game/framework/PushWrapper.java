/*
 * Forwards the push plug-in's results, unchanged, to PluginWrapper's result listener.
 */
package com.game.framework;

/**
 * Hands the push plug-in's results on to the game.
 */
public class PushWrapper {

	public static void onActionResult(InterfacePush adapter, int code, String msg) {
		PluginWrapper.onActionResult(adapter, code, msg);
	}
}

/*
 * Methods a plug-in implements to follow the game Activity's lifecycle and the results of the
 * activities started from it.
 */
package com.game.framework;

import android.content.Intent;

/**
 * The game's Activity events that a plug-in registers for through PluginWrapper.setActivityCallback.
 */
public interface IActivityCallback {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onDestroy();

	public void onNewIntent(Intent intent);

	public void onPause();

	public void onRestart();

	public void onResume();

	public void onStop();
}

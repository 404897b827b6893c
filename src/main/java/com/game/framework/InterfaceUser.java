/*
 * The calls a user plug-in answers: starting a login, reporting the logged-in user, and naming
 * itself, its debug mode and its versions.
 */
package com.game.framework;

/**
 * The user (login) plug-in as the framework and the game call it.
 */
public interface InterfaceUser {

	public void login();

	public String getUserID();

	public boolean isLogined();

	public boolean isSupportFunction(String functionName);

	public void setDebugMode(boolean debug);

	public String getPluginId();

	public String getPluginVersion();

	public String getSDKVersion();
}

package com.game.framework;

/**
 * The push plug-in type that PushWrapper hands results from.
 */
public interface InterfacePush {
}

package com.game.framework;

/**
 * The ad-tracking plug-in type.
 */
public interface InterfaceAdTracking {
}

package com.lantalia.mediaplayer;

/**
 * Returns whether the key code was consumed.
 */
public interface KeyCallback {
	boolean onKeyEvent(int keyCode);
}

package com.lantalia.mediaplayer;

/**
 * Receives info codes from the player, such as buffering start and end; returns whether the
 * info was handled.
 */
public interface InfoCallback {
	/**
	 * Only the info code arrives here, and no player reference is passed.
	 */
	boolean onInfo(int what);
}

package com.lantalia.mediaplayer;

/**
 * Notifies that the player's video size is known or has changed.
 */
public interface VideoSizeCallback {
    /**
     * The new size is not passed in, so read it from player.
     */
    void onVideoSizeChanged(PlayerControl player);
}

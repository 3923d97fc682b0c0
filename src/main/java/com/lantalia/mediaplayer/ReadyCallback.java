package com.lantalia.mediaplayer;

/**
 * Called once the player reports it is ready.
 */
public interface ReadyCallback {
    void onReady();
}

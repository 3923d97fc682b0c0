package com.lantalia.mediaplayer;

/**
 * Notifies that the player's source has changed.
 */
public interface SourceCallback {
    void onSourceChanged(PlayerControl player);
}

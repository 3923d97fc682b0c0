package com.lantalia.mediaplayer;

/**
 * Delivers raw data of the given type from the player.
 */
public interface DataCallback {
    void onDataReceived(PlayerControl player, int dataType, byte[] dataBody);
}

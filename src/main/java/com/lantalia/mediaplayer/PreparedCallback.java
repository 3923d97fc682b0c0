package com.lantalia.mediaplayer;

/**
 * Called when the source is prepared for playback, with the player's track info if it gives any.
 */
public interface PreparedCallback {
    /**
     * The meaning of what is left to the player; this interface gives it none.
     */
    void onPrepared(PlayerControl player, int what, byte[] trackInfo);
}

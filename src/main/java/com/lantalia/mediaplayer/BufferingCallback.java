package com.lantalia.mediaplayer;

/**
 * Receives the buffering progress in percent.
 */
public interface BufferingCallback {
    /**
     * Called on each buffering update, with the buffered share given as a percent.
     */
    void onBufferingUpdate(int percent);
}

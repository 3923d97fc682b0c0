package com.lantalia.mediaplayer;

/**
 * Called when playback reaches the end, or after an error no error callback handled.
 */
public interface CompletionCallback {
    /**
     * No argument is passed, so the callback cannot tell a normal end from an unhandled error.
     */
    void onCompletion();
}

package com.lantalia.mediaplayer;

/**
 * Lifecycle events of a streamed source.
 */
public interface StreamCallback {
    void onStart();
    
    void onSeek(int msec);
    
    void onBuffer(byte[] buffer);
    
    void onPause();
    
    void onStop();
    
    void onComplete();
}

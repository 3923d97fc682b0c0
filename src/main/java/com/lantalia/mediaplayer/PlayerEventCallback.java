package com.lantalia.mediaplayer;

/**
 * Player events for the subtitle display and the track dialogs.
 */
public interface PlayerEventCallback {
    void onSeekComplete();
    
    void onSeekTo(int msec);
    
    /**
     * The frame is passed as raw bytes; this interface fixes no format for it.
     */
    void onSubtitleFrame(byte[] buffer);
    
    void onDisplayChanged();
    
    void onChooseAudioTrack();
    
    void onChooseSubtitleTrack();
}

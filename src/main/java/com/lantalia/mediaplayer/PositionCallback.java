package com.lantalia.mediaplayer;

/**
 * Receives playback positions in milliseconds.
 */
public interface PositionCallback {
    void onPositionChanged(int positionMs);
}

package com.lantalia.mediaplayer;

/**
 * Callbacks for path, seeking and play-state changes.
 */
public abstract interface PlaybackCallback3
{
  public abstract void onPathChanged(String text);
  
  public abstract void onSeekingChanged(boolean seeking);
  
  public abstract void onPlayingChanged(boolean isPlaying);
}

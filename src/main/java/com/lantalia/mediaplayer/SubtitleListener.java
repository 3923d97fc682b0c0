package com.lantalia.mediaplayer;

/**
 * Callbacks for subtitle text, the end of subtitle loading and play-state changes.
 */
public abstract interface SubtitleListener
{
  public abstract void onTextChanged(String text);
  
  public abstract void onLoadFinished(boolean stopped);
  
  public abstract void onPlayingChanged(boolean isPlaying);
}

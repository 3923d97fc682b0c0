/*
 * Keeps playback state for each media item in SharedPreferences, using the media path as the key.
 * The constructor loads the saved record at once. Setters change fields in memory and, when asked,
 * saveState writes all nine fields as one ' | '-separated string, which loadState parses back by
 * position. The audio track index is kept apart under its own key and is read and written
 * directly. Members describing a file return fixed values: size 0, no thumbnail, not a directory,
 * always playable.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

public final class PrefsMediaState implements MediaFile
{
  /**
   * Serves both as the full path and as the preferences key for the record.
   */
  private String storageKey;
  private String fileName;
  private long startTime;
  private long duration;
  private long playbackPosition;
  private String subtitlePath;
  private int subtitleOffset;
  private int audioTrackCount;
  private int subtitleTrackCount;
  private int codecId;
  private int playbackSpeed;
  private SourceType sourceType;
  private Context context = null;
  /**
   * getInfoText returns this; it is "0" once construction has finished.
   */
  private String fallbackValue = "";
  
  public PrefsMediaState(String key, SourceType sourceType, Context localContext)
  {
    this.context = localContext;
    this.storageKey = key;
    this.sourceType = sourceType;
    // loadState reads the preferences, so context must be set before this call.
    loadState();
    
    // The display name is the text after the last '/', so /sdcard/Movies/a.mp4 gives a.mp4; a key
    // with no '/' is used whole, and a null key gives a null name.
    if (this.storageKey == null) {
      fileName = null;
    }
    else {    	
      int n = this.storageKey.lastIndexOf("/");
      if (n < 0) {
        this.fileName = this.storageKey;
      } else {
        n++;
        this.fileName = this.storageKey.substring(n, this.storageKey.length());
      }
    }

    this.fallbackValue = "0";
  }
  
  @Override
  public final boolean isDirectory()
  {
    return false;
  }
  
  @Override
  public final void delete() {}
	
  @Override
  public final void saveState()
  {
	// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the record is stored before
	// saveState returns.
	SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
	SharedPreferences.Editor editor = pref.edit();
	
    // Field order must match the parse in loadState, since fields are read back by position.
    String str = this.startTime + " | " + this.duration + " | " + this.playbackPosition + " | " + this.subtitlePath + " | " + this.subtitleOffset + " | " + this.audioTrackCount + " | " + this.subtitleTrackCount + " | " + this.codecId + " | " + this.playbackSpeed;
    // A record looks like 1000 | 60000 | 30000 | /sdcard/a.srt | 0 | 2 | 1 | 5 | 100, and a null
    // subtitle path is written as the text null.
    editor.putString(this.storageKey, str);
    editor.commit();
  }
  
  @Override
  public final void loadState()
  {
	SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
	// A missing key yields an empty string, which makes the first substring call throw and leaves
	// every field at its default.
	String str = pref.getString(this.storageKey, "");
	
    // Defaults are set before parsing, so any field the parse does not reach stays zero or empty.
    this.startTime = 0L;
    this.duration = 0L;
    this.playbackPosition = 0L;
    this.subtitlePath = "";
    this.subtitleOffset = 0;
    this.audioTrackCount = 0;
    this.subtitleTrackCount = 0;
    this.codecId = 0;
    this.playbackSpeed = 0;
    // A malformed field stops the parse at that point: earlier fields keep their parsed values and
    // later fields keep their defaults.
    try
    {
      if (str != null) {
        int j = 0;
        // Each step finds the next separator from j, cuts out the field before it, then moves j
        // past the three separator characters.
        int index = str.indexOf(" | ");
        String str2 = str.substring(0, index);
        j = index + 3;
        this.startTime = Long.parseLong(str2);
        index = str.indexOf(" | ", j);
        str2 = str.substring(j, index);
        j = index + 3;
        this.duration = Long.parseLong(str2);
        index = str.indexOf(" | ", j);
        str2 = str.substring(j, index);
        j = index + 3;
        this.playbackPosition = Long.parseLong(str2);
        index = str.indexOf(" | ", j);
        str2 = str.substring(j, index);
        j = index + 3;
        this.subtitlePath = str2;
        index = str.indexOf(" | ", j);
        str2 = str.substring(j, index);
        j = index + 3;
        this.subtitleOffset = Integer.parseInt(str2);
        index = str.indexOf(" | ", j);
        str2 = str.substring(j, index);
        j = index + 3;
        this.audioTrackCount = Integer.parseInt(str2);
        index = str.indexOf(" | ", j);
        str2 = str.substring(j, index);
        j = index + 3;
        this.subtitleTrackCount = Integer.parseInt(str2);
        index = str.indexOf(" | ", j);
        // Older entries with eight fields have no trailing playback speed, so the last field may end
        // the string.
        if (index == -1) {
          str2 = str.substring(j);
          this.codecId = Integer.parseInt(str2);
        } else {
          // With nine fields, index skips the separator and the rest of the string is the speed,
          // so a tail of 5 | 100 gives codecId 5 and speed 100.
          str2 = str.substring(j, index);
          index += 3;
          this.codecId = Integer.parseInt(str2);
          str2 = str.substring(index);
          this.playbackSpeed = Integer.parseInt(str2);
        }
      }
    } catch (Exception localException) {}
  }
  
  @Override
  public final long getFileSize()
  {
    return 0L;
  }
  
  @Override
  public final long getLastModified()
  {
    return 0L;
  }
  
  @Override
  public final void setSubtitleOffset(int value, boolean save)
  {
    // Each setter writes the field returned by the matching getter, and save=true persists the
    // whole record at once.
    this.subtitleOffset = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setAudioTrackIndex(int index)
  {
	try {
	    SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putInt(this.storageKey + "@AudioTrackIndex", index);
	    editor.commit();
	} catch (Exception e) {}
  }
  
  @Override
  public final int getAudioTrackIndex()
  {
    // Returns 0 when nothing is stored or the read fails.
    int i = 0;
    try {
      SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
      i = pref.getInt(this.storageKey + "@AudioTrackIndex", 0);
    } catch (Exception e) {}
    return i;
  }
  
  @Override
  public final void setAudioTrackCount(int value, boolean save)
  {
    this.audioTrackCount = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setSubtitleTrackCount(int value, boolean save)
  {
    this.subtitleTrackCount = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setCodecId(int value, boolean save)
  {
    this.codecId = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setPlaybackSpeed(int value, boolean save)
  {
    this.playbackSpeed = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setSubtitlePath(String value, boolean save)
  {
    this.subtitlePath = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setDuration(long value, boolean save)
  {
    this.duration = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setStartTime(long value, boolean save)
  {
    this.startTime = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setPlaybackPosition(long value, boolean save)
  {
    this.playbackPosition = value;
    if (save) {
    	saveState();
    }
  }
  
  @Override
  public final void setHasSubtitle(boolean flag) {}
  
  @Override
  public final String getFullPath()
  {
    return this.storageKey;
  }
  
  @Override
  public final String getInfoText()
  {
    return this.fallbackValue;
  }
  
  @Override
  public final String getName()
  {
    return this.fileName;
  }
  
  @Override
  public final String getSubtitlePath()
  {
    return this.subtitlePath;
  }
  
  @Override
  public final long getDuration()
  {
    return this.duration;
  }
  
  @Override
  public final long getPlaybackPosition()
  {
    return this.playbackPosition;
  }
  
  @Override
  public final long getStartTime()
  {
    return this.startTime;
  }
  
  @Override
  public final int getPlaybackSpeed()
  {
    return this.playbackSpeed;
  }
  
  @Override
  public final int getSubtitleOffset()
  {
    return this.subtitleOffset;
  }
  
  @Override
  public final int getCodecId()
  {
    return this.codecId;
  }
  
  @Override
  public final String getSizeText()
  {
    return "0";
  }
  
  @Override
  public final Bitmap getThumbnail()
  {
    return null;
  }
  
  @Override
  public final boolean isPlayable()
  {
    return true;
  }
}

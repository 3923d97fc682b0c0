/*
 * Contract that every media entry source implements. It pairs read-only facts about the file with
 * per-file playback and subtitle state, which can be loaded and saved with separate calls. Most
 * setters take a save flag alongside the value. MediaFileRouter implements it by forwarding each
 * call to a source-specific implementation.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;

public interface MediaFile
{
    int getPlaybackSpeed();

    void setAudioTrackIndex(int index);

    void setSubtitleOffset(int offset, boolean save);

    void setDuration(long duration, boolean save);

    void setSubtitlePath(String path, boolean save);

    void setHasSubtitle(boolean hasSubtitle);

    void setAudioTrackCount(int value, boolean save);

    int getAudioTrackIndex();

    void setStartTime(long startTime, boolean save);

    long getFileSize();

    boolean isDirectory();

    String getFullPath();

    void setSubtitleTrackCount(int value, boolean save);

    void setPlaybackPosition(long position, boolean save);

    void setCodecId(int value, boolean save);

    String getName();

    void setPlaybackSpeed(int speed, boolean save);

    String getInfoText();

    String getSizeText();

    boolean isPlayable();

    long getStartTime();

    long getDuration();

    String getSubtitlePath();

    int getSubtitleOffset();

    int getCodecId();

    void saveState();

    Bitmap getThumbnail();

    long getLastModified();

    long getPlaybackPosition();

    void delete();

    void loadState();
}

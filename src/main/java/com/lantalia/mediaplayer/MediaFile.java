package com.lantalia.mediaplayer;

import android.graphics.Bitmap;

/**
 * MediaFileRouter forwards each call to the source-specific implementation.
 */
public interface MediaFile
{
    int getPlaybackSpeed();

    void setAudioTrackIndex(int index);

    void setSubtitleOffset(int offset, boolean save);

    void setDuration(long position, boolean decoderOnly);

    void setSubtitlePath(String path, boolean save);

    void setHasSubtitle(boolean hasSubtitle);

    void setSubtitleEnabled(int index, boolean enabled);

    int getAudioTrackIndex();

    void setStartTime(long delta, boolean decoderOnly);

    long getFileSize();

    boolean isDirectory();

    String getFullPath();

    void setAudioEnabled(int index, boolean enabled);

    void setPlaybackPosition(long offset, boolean keyFrame);

    void setVideoEnabled(int index, boolean enabled);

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

    void release();

    Bitmap getThumbnail();

    long getLastModified();

    long getPlaybackPosition();

    void delete();

    void reset();
}

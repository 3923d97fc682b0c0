package com.lantalia.mediaplayer;

import android.graphics.Bitmap;

/**
 * MediaFileRouter forwards each call to the source-specific implementation.
 */
public interface MediaFile
{
    int getTrackCount();

    void selectTrack(int index);

    void setTrackEnabled(int index, boolean enabled);

    void seekTo(long position, boolean decoderOnly);

    void openPath(String path, boolean forceNew);

    void setPlaying(boolean playing);

    void setSubtitleEnabled(int index, boolean enabled);

    int getCurrentIndex();

    void seekRelative(long delta, boolean decoderOnly);

    long getCurrentPosition();

    boolean isSeekable();

    String getName2();

    void setAudioEnabled(int index, boolean enabled);

    void setPositionRelative(long offset, boolean keyFrame);

    void setVideoEnabled(int index, boolean enabled);

    String getPath();

    void setChapterEnabled(int index, boolean enabled);

    String getMimeType();

    String getTitle();

    boolean isReady();

    long getBitrate();

    long getSize();

    String getUrl();

    int getWidth();

    int getHeight();

    void release();

    Bitmap getThumbnail();

    long getTotalLength();

    long getDuration();

    void prepare();

    void reset();
}

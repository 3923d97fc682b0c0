/*
 * Common player contract the activity drives, with PlayerWrapper adapting the platform MediaPlayer
 * to it. Events come back through this program's callback types set by the setOn methods, not
 * through platform listener types. In PlayerWrapper several of these methods do nothing, among
 * them audio track, speed, subtitle index, extractor and volume booster.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public interface PlayerControl
{
    public abstract int getCurrentPosition();
    
    public abstract int getDuration();
    
    public abstract int getVideoHeight();
    
    public abstract int getVideoWidth();
    
    public abstract boolean isPlaying();
    
    public abstract void pause();
    
    public abstract void prepareAsync();
    
    public abstract void release();
    
    public abstract void reset();

    public abstract void seekTo(int msec);
    
    public abstract void setAudioStreamType(int streamtype);
    
    public abstract void setAudioTrack(int index);
    
    /**
     * PlayerWrapper never throws here: it ignores the headers and reports a failure through the
     * error callback, so that callback should be set first.
     */
    public abstract void setDataSource(Context context, Uri uri, Map headers) throws IOException;
    
    public abstract void setDataSource(RemoteMediaSource mediaSource);
    
    public abstract void setDisplay (SurfaceHolder sh);
    
    public abstract void setOnBufferingUpdateListener(BufferingCallback bufferingListener);
    
    public abstract void setOnCompletionListener(CompletionCallback completionListener);
    
    public abstract void setOnErrorListener(ErrorCallback errorListener);
    
    public abstract void setOnInfoListener(InfoCallback infoListener);
    
    public abstract void setOnPreparedListener(PreparedCallback preparedListener);

    /**
     * In PlayerWrapper this listener is also told of seek completion, not only of subtitle events.
     */
    public abstract void setOnSubtitleUpdateListener(PlayerEventCallback listener);

    /**
     * PlayerWrapper stores nothing for this listener, so it is never called there.
     */
    public abstract void setOnVideoAspectRatioChangedListener(SizeCallback listener);
    
    public abstract void setOnVideoSizeChangedListener(VideoSizeCallback sizeChangeListener);
    
    public abstract void setScreenOnWhilePlaying(boolean screenOn);
    
    public abstract void setSpeed(int speed);
    
    public abstract void setSubtitleIndex(int index);
    
    public abstract void setUseModifyExtractor();
    
    public abstract void setVolumeBooster(float volume);

    public abstract void start();
    
    public abstract void stop();
}

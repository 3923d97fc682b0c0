/*
 * Adapts android.media.MediaPlayer to PlayerControl. Each setOn method stores the app callback and
 * registers this wrapper as the matching platform listener. The platform callbacks then forward to
 * the stored callback after a null check, dropping the MediaPlayer argument and sometimes extra
 * values. Until a setter is called, no platform listener of that kind is registered. Operations
 * the platform player is not used for here (audio track, speed, subtitle index, extractor, volume
 * booster, remote source) have empty bodies.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public final class PlayerWrapper implements android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnSeekCompleteListener, android.media.MediaPlayer.OnVideoSizeChangedListener, PlayerControl
{
	/**
	 * Created in the constructor and used by every forwarding call; after release() this field
	 * still refers to the same instance.
	 */
	private android.media.MediaPlayer player = null;
    PreparedCallback preparedListener = null;
    CompletionCallback completionListener = null;
    BufferingCallback bufferingListener = null;
    /**
     * seekListener, aspectRatioListener and timedTextListener are not assigned by any method of
     * this class.
     */
    SeekCallback seekListener = null;
    VideoSizeCallback videoSizeListener = null;
    ErrorCallback errorListener = null;
    InfoCallback infoListener = null;
	SizeCallback aspectRatioListener = null;
    ShutdownCallback timedTextListener = null;
    PlayerEventCallback subtitleUpdateListener = null;
	
	public PlayerWrapper()
	{
		this.player = new android.media.MediaPlayer();
	}
	
	public int getCurrentPosition()
	{
		return this.player.getCurrentPosition();
	}
	
	public int getDuration()
	{
		return this.player.getDuration();
	}
	
	public int getVideoHeight()
	{
		return this.player.getVideoHeight();
	}
	
	public int getVideoWidth()
	{
		return this.player.getVideoWidth();
	}
	
	public boolean isPlaying()
	{
		return this.player.isPlaying();
	}
	
	public void onBufferingUpdate(android.media.MediaPlayer mp, int percent)
	{
		if (this.bufferingListener != null)
		{
	        this.bufferingListener.onBufferingUpdate(percent);
		}
	}
	
	public void onCompletion(android.media.MediaPlayer mp)
	{
		if (this.completionListener != null)
		{
	        this.completionListener.onCompletion();
		}
	}
	
	public boolean onError(android.media.MediaPlayer mp, int what, int extra)
	{
		if (this.errorListener != null)
		{
	        // Returning true tells MediaPlayer the error is handled, so it does not go on to call
	        // onCompletion; the callback's own boolean result is ignored. With no error callback,
	        // returning false lets MediaPlayer call onCompletion.
	        this.errorListener.onError(what, extra);
	        return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra)
	{
		if (this.infoListener != null)
		{
	        // Only what is forwarded; extra is dropped, and true is returned whatever the callback
	        // answers.
	        this.infoListener.onInfo(what);
	        return true;
		}
		else
		{
			return false;
		}
	}
	
	public void onPrepared(android.media.MediaPlayer mp)
	{
		if (this.preparedListener != null)
		{
	        // Passes the wrapper itself, with 0 and null for the other two arguments.
	        this.preparedListener.onPrepared(this, 0, null);
		}
	}
	
	public void onSeekComplete(android.media.MediaPlayer mp)
	{
		if (this.seekListener != null)
		{
	        // The seek callback is never called; only the subtitle listener below is
	        // notified of seek completion.
		}

		if (this.subtitleUpdateListener != null)
        {
            this.subtitleUpdateListener.onSeekComplete();
        }
	}

	public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height)
	{
		if (this.videoSizeListener != null)
		{
	        // Width and height are not forwarded; the callback receives the wrapper and can read
	        // them through getVideoWidth and getVideoHeight.
	        this.videoSizeListener.onVideoSizeChanged(this);
		}
    }

	public void pause()
	{
		this.player.pause();
	}
	
	public void prepareAsync()
	{
		this.player.prepareAsync();
	}
	
	public void release()
	{
		this.player.release();
	}
	
	public void reset()
	{
		this.player.reset();
	}
	
	public void seekTo(int msec)
	{
		this.player.seekTo(msec);
	}
	
	public void setAudioStreamType(int streamType)
	{
		this.player.setAudioStreamType(streamType);
	}
	
	public void setAudioTrack(int index)
	{
		// no-op
	}

	/**
	 * headers is ignored. Any exception becomes an error callback with MEDIA_ERROR_UNKNOWN and
	 * extra 0 instead of being thrown, so the error callback must be set beforehand for a failure
	 * to be seen.
	 */
	public void setDataSource(Context context, Uri uri, Map headers)
	{
		try
		{
			this.player.setDataSource(context, uri);
		}
		catch (Exception e)
		{
			if (this.errorListener != null)
			{
		        this.errorListener.onError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}
	
	public void setDataSource(RemoteMediaSource mediaSource)
	{
		// no-op
	}
	
	public void setDisplay(SurfaceHolder sh)
	{
		this.player.setDisplay(sh);
	}

	public void setOnBufferingUpdateListener(BufferingCallback l)
    {
        // Passing null keeps this wrapper registered with the platform player, and the forwarding
        // method's null check then drops the event.
        this.bufferingListener = l;
        this.player.setOnBufferingUpdateListener(this);
    }

    public void setOnCompletionListener(CompletionCallback listener)
    {
        this.completionListener = listener;
        this.player.setOnCompletionListener(this);
    }
    
    public void setOnErrorListener(ErrorCallback l)
    {
        this.errorListener = l;
        this.player.setOnErrorListener(this);
    }

    public void setOnInfoListener(InfoCallback l)
    {
        this.infoListener = l;
        this.player.setOnInfoListener(this);
    }

    public void setOnPreparedListener(PreparedCallback listener)
    {
        this.preparedListener = listener;
        this.player.setOnPreparedListener(this);
    }

    public void setOnSubtitleUpdateListener(PlayerEventCallback listener)
    {
        // Called from onSeekComplete, so the platform player reports seeks to this wrapper.
        this.subtitleUpdateListener = listener;
        this.player.setOnSeekCompleteListener(this);
    }

    public void setOnVideoAspectRatioChangedListener(SizeCallback listener)
    {
    	// unimplemented
    }

    public void setOnVideoSizeChangedListener(VideoSizeCallback listener)
    {
        this.videoSizeListener = listener;
        this.player.setOnVideoSizeChangedListener(this);
    }

    public void setScreenOnWhilePlaying(boolean screenOn)
    {
        this.player.setScreenOnWhilePlaying(screenOn);
    }

    public void setSpeed(int speed)
    {
    	// no-op
    }
    
    public void setSubtitleIndex(int index)
    {
    	// no-op
    }
    
    public void setUseModifyExtractor()
    {
    	// no-op
    }
    
    public void setVolumeBooster(float multiplier)
    {
    	// no-op
    }
    
	public void start()
	{
		this.player.start();
	}
	
	public void stop()
	{
		this.player.stop();
	}
}

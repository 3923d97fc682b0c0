/*
 * Dispatches player event messages on the given Looper to the listeners held by player. Each
 * message's what code picks a listener, and arg1, arg2 and obj carry that event's values.
 * eventSource is the instance passed to listeners as the player. Events that arrive after
 * eventSource's native context has become 0 are logged and dropped.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class PlayerEventHandler extends Handler
{
    /**
     * player supplies the listeners, surface holder and wake control; playerRef is the instance
     * checked for a native context and handed to listeners.
     */
    final SoftwarePlayer player;
    private SoftwarePlayer playerRef;
    
    public PlayerEventHandler(SoftwarePlayer player, SoftwarePlayer eventSource, Looper looper) {
		super(looper);
		this.player = player;
		playerRef = eventSource;
	}

	@Override
    public final void handleMessage(Message message) {
        if (playerRef.mNativeContext == 0) {
        	Log.w("MediaPlayer", "mediaplayer went away with unhandled events");
            return;
        }
        
        switch (message.what) {
        // Codes 0, 110623 and 110624 are accepted and ignored without the unknown-type log.
        case 0:
            return;
        case 1:	// MEDIA_PREPARED
        	Log.v("MediaPlayer", "MEDIA_PREPARED");
        	
            if (player.mOnPreparedListener != null) {
                player.mOnPreparedListener.onPrepared(playerRef, message.arg1, (byte[]) message.obj);
            }
            return;
        case 2:	// MEDIA_PLAYBACK_COMPLETE
            if (player.mOnCompletionListener != null) {
                player.mOnCompletionListener.onCompletion();
            }
            // Wake state is released on completion even when no completion listener is set.
            player.stayAwake(false);
            return;
        case 3:
            if (player.mOnBufferingUpdateListener != null) {
                player.mOnBufferingUpdateListener.onBufferingUpdate(message.arg1);
            }
        	return;
        case 4:
        	if (player.mOnSubtitleUpdateListener != null) {
        		player.mOnSubtitleUpdateListener.onSeekComplete();
        	}
        	return;
        case 5:	// MEDIA_SET_VIDEO_SIZE
            Log.v("MediaPlayer", "MEDIA_SET_VIDEO_SIZE");
        	// The surface is resized to arg1 by arg2 only when a size listener is registered.
        	if (player.mOnVideoSizeChangedListener != null) {
        		player.mSurfaceHolder.setFixedSize(message.arg1, message.arg2);
        	}
        	
            if (player.mOnVideoSizeChangedListener != null) {
                player.mOnVideoSizeChangedListener.onVideoSizeChanged(playerRef);
            }
        	return;
        case 200:
            if (player.mOnInfoListener != null) {
                player.mOnInfoListener.onInfo(message.arg1);
            }
            return;
        case 110624:
            return;
        case 110623:
        	return;
        case 110919:
            // A subtitle frame needs both a payload in obj and a subtitle listener; otherwise it
            // is dropped.
            if (message.obj == null || player.mOnSubtitleUpdateListener == null) {
            	return;
            }
            	
            player.mOnSubtitleUpdateListener.onSubtitleFrame((byte[]) message.obj);
            return;
        case 100:
        	Log.e("MediaPlayer", "Error (" + message.arg1 + "," + message.arg2 + ")");
        	boolean errorHandled = false;
            // If the error listener is missing or returns false, the completion listener is called
            // as well; stayAwake(false) follows in every case.
            if (player.mOnErrorListener != null) {
                errorHandled = player.mOnErrorListener.onError(message.arg1, message.arg2);
            }
            if (player.mOnCompletionListener != null && !errorHandled) {
                player.mOnCompletionListener.onCompletion();
            }
            player.stayAwake(false);
            return;
        case 111111:
			if (player.mOnVideoAspectRatioChangedListener != null) {
			    player.mOnVideoAspectRatioChangedListener.onSizeChanged(message.arg1, message.arg2);
			}
			return;
        default:
            break;
        }
    	// Only codes outside the switch reach this line, since every case returns.
    	Log.e("MediaPlayer", "Unknown message type " + message.what);
    }
}

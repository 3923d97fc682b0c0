/*
 * Runs the activity's deferred UI steps by message code. Code 0 ends a seek gesture, 1 ends a
 * touch, 2 starts playback and 3 applies the subtitle tracks. SwipeTouchListener sends message 1
 * delayed by 500 ms after every touch event, replacing the pending one, so it fires only after
 * touches stop. Codes 0 and 1 resume the video only when resumeOnFocus is set, and clear it so
 * that a repeated message does not start playback again.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler
{
	final PlayerActivity activity;
	
	PlayerHandler(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				// Unlike the other cases, this reads controller without a null check.
				switch (this.activity.controller.getGestureMode())
				{
					case SEEK:
						if (this.activity.controlsOverlay != null)
						{
							this.activity.controlsOverlay.resetBar();
						}
						if (this.activity.videoView != null && this.activity.resumeOnFocus == true)
						{
							this.activity.videoView.start();
							this.activity.resumeOnFocus = false;
						}
						// Reset so a later message 0 finds no seek in progress and does nothing.
						this.activity.controller.setGestureMode(GestureMode.NONE);
						break;
					default:
						break;
				}
	            break;
        	case 1:
                if (this.activity.videoView != null && this.activity.resumeOnFocus == true)
                {
                    this.activity.videoView.start();
                    this.activity.resumeOnFocus = false;
                }

                if (this.activity.controlsOverlay != null)
                {
                    this.activity.controlsOverlay.setCenterEnabled(false);
                }
                
				try
				{
					if (this.activity.subtitleView != null)
	                {
						// Reapplies the subtitle colour setting, undoing the
						// yellow set while touching; failures are ignored so the touch state below
						// is still reset.
						this.activity.subtitleView.setTextColor(this.activity.controller.getSubtitleColor());
	                }
				}
				catch (Exception ex)
				{
					
				}
                
                // Cleared last, so the next touch again pauses playback and highlights the
                // subtitle.
                this.activity.touchActive = false;
        		break;
            case 2:
            	this.activity.startPlayback();
        		break;
            case 3:
            	PlayerActivity.updateSubtitleTracks(this.activity);
            	if (this.activity.subtitleSync != null) 
            	{
            		this.activity.controller.setLocked(true);
            		this.activity.subtitleSync.selectTrack(this.activity.controller.getSubtitleSelection());
            	}
            	// invalidateOptionsMenu exists only from API 11, hence the SDK check.
            	if (MediaHelper.isSdkAtLeast(11))
            	{
					this.activity.invalidateOptionsMenu();
				}
            	if (this.activity.videoView != null && this.activity.controller != null)
            	{
            		// A road-play type of 0 or more means playback is to be held paused; negative
            		// means keep playing.
            		if (this.activity.controller.getAudioTrackIndex() >= 0)
            		{
            			this.activity.videoView.pause();
            		}
            	}
        		break;
        	default:
        		break;
		}
	}
}

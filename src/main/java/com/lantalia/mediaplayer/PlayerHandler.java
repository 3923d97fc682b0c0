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
	
	/**
	 * Message codes: 0 ends a seek gesture, 1 ends a touch (sent 500 ms after the last touch), 2
	 * starts playback, 3 runs after playback has started.
	 */
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				// Unlike the other cases, this reads playerInfo without a null check.
				switch (this.activity.playerInfo.getGestureMode())
				{
					case SEEK:
						if (this.activity.gestureOverlay != null)
						{
							this.activity.gestureOverlay.finishSeek();
						}
						// Resume only if the gesture itself paused playback, then clear the flag
						// so it resumes once.
						if (this.activity.playControl != null && this.activity.resumePending == true)
						{
							this.activity.playControl.resume();
							this.activity.resumePending = false;
						}
						this.activity.playerInfo.setGestureMode(GestureMode.NONE);
						break;
					default:
						break;
				}
	            break;
        	case 1:
                if (this.activity.playControl != null && this.activity.resumePending == true)
                {
                    this.activity.playControl.resume();
                    this.activity.resumePending = false;
                }

                if (this.activity.gestureOverlay != null)
                {
                    this.activity.gestureOverlay.setOverlayVisible(false);
                }
                
				try
				{
					if (this.activity.subtitleView != null)
	                {
						// Reapplies the colour held in the seek interval setting, undoing the
						// yellow set while touching; failures are ignored so the touch state below
						// is still reset.
						this.activity.subtitleView.setTextColor(this.activity.playerInfo.getSeekInterval());
	                }
				}
				catch (Exception ex)
				{
					
				}
                
                // Cleared last so the next touch starts a new gesture.
                this.activity.touchActive = false;
        		break;
            case 2:
            	this.activity.startPlayback();
        		break;
            case 3:
            	this.activity.updatePlaybackUi();
            	if (this.activity.subtitleManager != null) 
            	{
            		// Subtitles count as loaded only when a manager exists.
            		this.activity.playerInfo.setSubtitleLoaded(true);
            		this.activity.subtitleManager.selectTrack(this.activity.playerInfo.getCurrentRange());
            	}
            	if (MediaHelper.isSdkAtLeast(11))
            	{
					// invalidateOptionsMenu exists only from API 11.
					this.activity.invalidateOptionsMenu();
				}
            	if (this.activity.playControl != null && this.activity.playerInfo != null)
            	{
            		// A pause position of 0 or more means playback is to be held paused; negative
            		// means keep playing.
            		if (this.activity.playerInfo.getPausePosition() >= 0)
            		{
            			this.activity.playControl.pause();
            		}
            	}
        		break;
        	default:
        		break;
		}
	}
}

package com.lantalia.mediaplayer;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical drags move the subtitle; any touch pauses playback, shows the overlay and highlights
 * subtitles until 500 ms after the last event.
 */
final class SwipeTouchListener implements View.OnTouchListener
{
	final PlayerActivity activity;
	float downY;
	
	SwipeTouchListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Touches are ignored while locked or with gestures off, and fall through to other
		// handlers.
		if (!this.activity.controller.isScreenLocked() && this.activity.controller.isGestureUse())
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				this.downY = event.getY();
			}
			
			if (event.getAction() ==MotionEvent.ACTION_MOVE && this.activity.overlayListener != null)
			{
				float mScreen = event.getY();
				
				if (this.downY < mScreen)
				{
					// A 10-pixel dead zone. Each move event past it moves the subtitle one step,
					// measured from the down point, not the last move.
					if (mScreen - this.downY > 10)
					{
						// Dragging down lowers the subtitle; dragging up raises it.
						this.activity.overlayListener.adjustBottomPadding(false);
					}
				}
				else if (this.downY > mScreen)
				{
					if (this.downY - mScreen > 10)
					{
						this.activity.overlayListener.adjustBottomPadding(true);
					}	
				}
			}

			if (!this.activity.touchActive)
			{
				if (this.activity.controlsOverlay != null)
				{
					this.activity.controlsOverlay.setCenterEnabled(true);
                    this.activity.controlsOverlay.hideCenter();
				}

				if (this.activity.subtitleView != null)
				{
					// Opaque yellow while touching; message 1 restores the usual colour.
					this.activity.subtitleView.setTextColor(0xffffff00);
				}
				
				if (this.activity.videoView != null && this.activity.videoView.isPlaying())
				{
					// Marks that this touch paused playback, so only that pause is resumed later.
					this.activity.resumeOnFocus = true;
					this.activity.videoView.pause();
				}
				
				this.activity.touchActive = true;
			}
			
            Message msg = this.activity.handler.obtainMessage(1);
            // Restarting the timer on every event keeps the 500 ms idle delay counted from the
            // last touch.
            this.activity.handler.removeMessages(1);
            this.activity.handler.sendMessageDelayed(msg, 500);
            
            return true;
		}
		
		return false;
	}
}

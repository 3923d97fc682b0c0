/*
 * Turns player events into subtitle and UI updates on the activity. Seeks clear or reposition the
 * subtitle manager, and embedded subtitle frames are forwarded only while subtitles are enabled. A
 * display change recomputes the subtitle's bottom padding, and track-choice requests open the
 * audio or subtitle dialog. When the subtitle manager is null, the events meant for it are
 * dropped.
 */
package com.lantalia.mediaplayer;

import android.view.Display;

final class PlayerEventListener implements PlayerEventCallback
{
	final PlayerActivity activity;
	
	PlayerEventListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onSeekComplete()
	{
		if (this.activity.subtitleSync != null)
		{
			this.activity.subtitleSync.clearText();
		}
	}
	
	public final void onSeekTo(int position)
	{
		if (this.activity.subtitleSync != null)
		{
			this.activity.subtitleSync.setSelectedTrack(position);
		}
	}
	
	public final void onSubtitleFrame(byte[] buffer)
	{
		if (this.activity.controller.isSubtitle() && this.activity.subtitleSync != null)
		{
			this.activity.subtitleSync.onEmbeddedFrame(buffer);
		}
	}
	
	public final void onDisplayChanged()
	{
        try
        {
			Display display = this.activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			// Runs only when the stored screen size differs from the display size.
			if (this.activity.controller.getScreenWidth() != width || this.activity.controller.getScreenHeight() != height)
			{
				// The maximum offset grows by the stored width minus the stored height. For
				// example, stored 1280x720 with maximum 100 gives 660, and stored 720x1280 with
				// maximum 660 gives 100.
				int inset = this.activity.controller.getMaxSubtitleOffset() + (this.activity.controller.getScreenWidth() - this.activity.controller.getScreenHeight());
				this.activity.controller.setMaxSubtitleOffset(inset);
				int dimension = this.activity.controller.getSubtitleOffset();

				// The current offset is kept when it is at least 2 below the new maximum;
				// otherwise it becomes the maximum. With maximum 100, an offset of 98 stays, while
				// 99 becomes 100.
				if (dimension <= (inset - 2))
				{
					inset = dimension;
				}

				// keep the subtitle at least 5 pixels above the bottom edge
				if (inset < 5)
				{
					inset = 5;
				}

				this.activity.controller.setSubtitleOffset(inset);
				this.activity.subtitleView.setPadding(0, 0, 0, inset);

				if (this.activity.videoView != null)
				{
					this.activity.videoView.showMessage("");
				}

				// Called last, so the comparison and the formula above used the previously stored
				// width and height.
				this.activity.controller.readDisplaySize();
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onChooseAudioTrack()
	{
        if (this.activity.videoView != null)
        {
            // Passes true only when playback was paused here, and false when the video was already
            // stopped.
            if (this.activity.videoView.isPlaying())
            {
	            this.activity.videoView.pause();
	            this.activity.showAudioTrackDialog(this.activity.controller.getTrackList(), true);
            }
            else
            {
            	this.activity.showAudioTrackDialog(this.activity.controller.getTrackList(), false);
            }
        }
	}
	
	public final void onChooseSubtitleTrack()
	{
        if (this.activity.videoView != null)
        {
            if (this.activity.videoView.isPlaying())
            {
                this.activity.videoView.pause();
                this.activity.showSubtitleTrackDialog(true);
            }
            else
            {
            	this.activity.showSubtitleTrackDialog(false);
            }
        }
	}
}

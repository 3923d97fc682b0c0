package com.lantalia.mediaplayer;

import android.view.Display;

final class PlayerEventListener implements StreamCallback
{
	final PlayerActivity activity;
	
	PlayerEventListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onStart()
	{
		if (this.activity.subtitleManager != null)
		{
			this.activity.subtitleManager.clearText();
		}
	}
	
	public final void onSeek(int position)
	{
		if (this.activity.subtitleManager != null)
		{
			this.activity.subtitleManager.setSelectedTrack(position);
		}
	}
	
	public final void onBuffer(byte[] buffer)
	{
		if (this.activity.playerInfo.isSubtitleEnabled() && this.activity.subtitleManager != null)
		{
			this.activity.subtitleManager.onEmbeddedFrame(buffer);
		}
	}
	
	public final void onPause()
	{
        try
        {
			Display display = this.activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			// Runs only when the stored video size differs from the display size.
			if (this.activity.playerInfo.getVideoWidth() != width || this.activity.playerInfo.getVideoHeight() != height)
			{
				// The inset grows by width minus height, e.g. 1280x720 adds 560 to the old inset.
				int inset = this.activity.playerInfo.getBottomInset() + (this.activity.playerInfo.getVideoWidth() - this.activity.playerInfo.getVideoHeight());
				this.activity.playerInfo.setBottomInset(inset);
				int dimension = this.activity.playerInfo.getMaxBottomInset();

				// Capped to the maximum only when it exceeds the maximum by at least 2.
				if (dimension <= (inset - 2))
				{
					inset = dimension;
				}

				// keep the subtitle at least 5 pixels above the bottom edge
				if (inset < 5)
				{
					inset = 5;
				}

				this.activity.playerInfo.setSubtitleBottom(inset);
				this.activity.subtitleView.setPadding(0, 0, 0, inset);

				if (this.activity.playControl != null)
				{
					this.activity.playControl.updateDisplay("");
				}

				this.activity.playerInfo.refreshPlayback();
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onStop()
	{
        if (this.activity.playControl != null)
        {
            if (this.activity.playControl.isPlaying())
            {
	            // Pause before the dialog; true tells the dialog to resume on close.
	            this.activity.playControl.pause();
	            this.activity.showAudioTrackDialog(this.activity.playerInfo.getAudioTracks(), true);
            }
            else
            {
            	this.activity.showAudioTrackDialog(this.activity.playerInfo.getAudioTracks(), false);
            }
        }
	}
	
	public final void onComplete()
	{
        if (this.activity.playControl != null)
        {
            if (this.activity.playControl.isPlaying())
            {
                this.activity.playControl.pause();
                this.activity.showSubtitleTrackDialog(true);
            }
            else
            {
            	this.activity.showSubtitleTrackDialog(false);
            }
        }
	}
}

package com.lantalia.mediaplayer;

/**
 * Resumes playback on dismiss only if the dialog's opener paused it.
 */
final class SeekCompleteListener implements SubtitleSelectionListener
{
	final PlayerActivity activity;
	private final boolean finishAfter;
	
	SeekCompleteListener(PlayerActivity activity, boolean finishAfter)
	{
		this.activity = activity;
		this.finishAfter = finishAfter;
	}
	
	public final void onDismiss()
	{
		if (this.finishAfter && this.activity.videoView != null)
		{
			this.activity.videoView.start();
		}
	}
	
	public final void onSubtitleChanged(boolean visible)
	{
		if (this.activity.subtitleSync!=null && this.activity.controller.getSubtitleTrackCount() > 0)
		{
			SeekRange range1 = this.activity.controller.getSeekRange();

			// Seeks to the range start only when its flag is set and the start is not negative.
			if (range1.flag == true && this.activity.videoView != null && range1.start >= 0)
			{
				this.activity.videoView.setSubtitleTrack(range1.start);
			}

			this.activity.subtitleSync.selectTrack(this.activity.controller.getSeekRange());
		}
		
		// Resumes whenever visible is true, even if no subtitle track was selected.
		if (visible && this.activity.videoView != null)
		{
			this.activity.videoView.start();
		}
	}
}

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
		if (this.finishAfter && this.activity.playControl != null)
		{
			this.activity.playControl.resume();
		}
	}
	
	public final void onSubtitleChanged(boolean visible)
	{
		if (this.activity.subtitleManager!=null && this.activity.playerInfo.getSubtitleTrackCount() > 0)
		{
			SeekRange range1 = this.activity.playerInfo.getCurrentRange();

			// Seeks to the range start only when its flag is set and the start is not negative.
			if (range1.flag == true && this.activity.playControl != null && range1.start >= 0)
			{
				this.activity.playControl.seekToSubtitle(range1.start);
			}

			this.activity.subtitleManager.selectTrack(this.activity.playerInfo.getCurrentRange());
		}
		
		// Resumes whenever visible is true, even if no subtitle track was selected.
		if (visible && this.activity.playControl != null)
		{
			this.activity.playControl.resume();
		}
	}
}

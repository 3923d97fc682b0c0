/*
 * Handles the subtitle-track dialog. On a change it applies the controller's current selection,
 * switching the player's embedded track first when needed, then hands the selection to the
 * subtitle manager. On dismiss it resumes playback if finishAfter was set.
 */
package com.lantalia.mediaplayer;

final class SubtitleDialogListener implements SubtitleSelectionListener
{
	final PlayerActivity activity;
	private final boolean finishAfter;
	
	SubtitleDialogListener(PlayerActivity activity, boolean finishAfter)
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
	
	public final void onSubtitleChanged(boolean resume)
	{
		// With no subtitle manager or zero tracks, nothing is selected.
		if (this.activity.subtitleSync!=null && this.activity.controller.getSubtitleTrackCount() > 0)
		{
			SubtitleSelection selection = this.activity.controller.getSubtitleSelection();

			// A negative trackId skips the player switch, but the manager still receives the
			// selection.
			if (selection.embedded == true && this.activity.videoView != null && selection.trackId >= 0)
			{
				this.activity.videoView.setSubtitleTrack(selection.trackId);
			}

			this.activity.subtitleSync.selectTrack(this.activity.controller.getSubtitleSelection());
		}
		
		// Resumes whenever resume is true, even if no subtitle track was selected.
		if (resume && this.activity.videoView != null)
		{
			this.activity.videoView.start();
		}
	}
}

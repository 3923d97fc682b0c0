/*
 * Resumes playback when an audio-track dialog is cancelled, but only if this listener was built
 * with enabled true and the activity still has a video view.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class AudioTrackCancelListener implements DialogInterface.OnCancelListener
{
	final PlayerActivity activity;
	private final boolean enabled;
	
	AudioTrackCancelListener(PlayerActivity activity, boolean enabled)
	{
		this.activity = activity;
		this.enabled = enabled;
	}
	
	public final void onCancel(DialogInterface dialog)
	{
		if (this.activity.videoView != null && enabled)
		{
			this.activity.videoView.start();
		}
	}
}

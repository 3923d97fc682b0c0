/*
 * Takes the clicked item index as the audio track. It switches the player only on a real change,
 * saves the index, resumes playback when finishAfter is set, and always dismisses the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener
{
	final PlayerActivity activity;
	private final boolean finishAfter;
	
	ChoiceClickListener(PlayerActivity activity, boolean finishAfter)
	{
		this.activity = activity;
		this.finishAfter = finishAfter;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		if (this.activity.videoView != null)
		{
			// The player switches only when the track really changes; the track is stored either
			// way.
			if (which != this.activity.controller.getSavedAudioTrack())
			{
				this.activity.videoView.setAudioTrack(which);
			}
			
        	// The index is saved even when unchanged, so the stored index matches the last click
        	// whenever a video view exists.
        	this.activity.controller.saveAudioTrack(which);
        	
        	if (this.finishAfter)
        	{
        		this.activity.videoView.start();
        	}
        }
		
		// Runs even without a video view, so the dialog still closes but the track is neither
		// changed nor saved.
		dialog.dismiss();
	}
}

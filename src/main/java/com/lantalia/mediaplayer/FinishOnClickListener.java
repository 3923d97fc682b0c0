/*
 * Finishes the activity when any dialog button is clicked, whatever its index.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
	final PlayerActivity activity;
	
	FinishOnClickListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.finish();
	}
}

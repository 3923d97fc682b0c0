/*
 * Listens for screen on and off broadcasts. In screen-off mode it sets the video view's
 * suppress-pause flag on screen off and clears it on screen on. Any other action, a missing
 * controller or a missing video view leaves everything unchanged.
 */
package com.lantalia.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the play control about screen on and off, but only in screen-off mode; otherwise the
 * player is left alone.
 */
final class ScreenStateReceiver extends BroadcastReceiver
{
	final PlayerActivity activity;
	
	ScreenStateReceiver(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
        	if (this.activity.controller != null && this.activity.controller.isScreenOffMode())
        	{
            	if (this.activity.videoView != null)
            	{
            		this.activity.videoView.setSuppressPause(false);
            	}
        	}
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
        	if (this.activity.controller != null && this.activity.controller.isScreenOffMode())
        	{
            	if (this.activity.videoView != null)
            	{
            		this.activity.videoView.setSuppressPause(true);
            	}
        	}
        }
	}
}

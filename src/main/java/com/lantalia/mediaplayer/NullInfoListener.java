package com.lantalia.mediaplayer;

/**
 * Never consumes info events, so MediaPlayer does its own default handling.
 */
final class NullInfoListener implements InfoCallback
{
	final PlayerActivity activity;
	
	NullInfoListener (PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final boolean onInfo(int what)
	{
        return false;
	}
}

/*
 * On any player error, writes onError true into the private DICE_SETTINGS preferences and commits
 * it synchronously before returning.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

final class ErrorSettingsListener implements ErrorCallback
{
	final PlayerActivity activity;
	
	ErrorSettingsListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final boolean onError(int what, int extra)
	{
		SharedPreferences.Editor editor = this.activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
		editor.putBoolean("onError", true);
		editor.commit();

		// PlayerWrapper ignores this result and still reports the error to MediaPlayer as handled.
		return false;
	}
}

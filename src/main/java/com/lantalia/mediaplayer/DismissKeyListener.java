/*
 * Makes Back on a dialog finish the activity and cancel the dialog; other keys pass through
 * untouched.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener
{
	private final PlayerActivity activity;

	DismissKeyListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.activity.finish();
			dialog.cancel();
		}

		// Returning false leaves the key unconsumed. Because the key action is not checked, both
		// the down and the up event of one Back press reach this code.
		return false;
	}
}

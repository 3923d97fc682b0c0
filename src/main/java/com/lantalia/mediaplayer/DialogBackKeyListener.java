/*
 * Closes the dialog on every key event it receives. For key code 4 (KeyEvent.KEYCODE_BACK) it
 * first interrupts the owner's play thread, if there is one, and clears that thread through
 * MediaFileList.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener
{
	final MessageHandler owner;
	
	DialogBackKeyListener(MessageHandler o) {
		super();
		this.owner = o;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent paramKeyEvent) {
		if (keyCode == 4) {
			if (owner.handlerTarget.playThread != null) {
				owner.handlerTarget.playThread.interrupt();
				
				MediaFileList.clearPlayThread(owner.handlerTarget);
			}
		}
		dialog.dismiss();
		// Returning false leaves the key event unconsumed.
		return false;
	}
}

/*
 * Key handler for the scan dialog. Back interrupts the scan thread and resumes the entry. Every
 * key event, not only back, then dismisses the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ScanDialogBackKeyListener implements DialogInterface.OnKeyListener {
	final CommonListActivity activity;
	ScanDialogBackKeyListener(CommonListActivity activity) {
		this.activity = activity;
	}
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity.m_scanThread != null) {
				activity.m_scanThread.interrupt();
				activity.resumeEntry();
			}
		}
		dialog.dismiss();
		// Returning false leaves the event unconsumed.
		return false;
	}
}

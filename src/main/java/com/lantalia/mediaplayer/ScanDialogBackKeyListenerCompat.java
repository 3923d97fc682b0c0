/*
 * Key handler for the scan dialog that behaves like ScanDialogBackKeyListener. Back interrupts a
 * running scan thread and resumes the entry, and any key event closes the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ScanDialogBackKeyListenerCompat implements DialogInterface.OnKeyListener {
	final CommonListActivity activity;
	ScanDialogBackKeyListenerCompat(CommonListActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no scan thread, back only closes the dialog and resumeEntry is not called.
			if (activity.m_scanThread != null) {
				activity.m_scanThread.interrupt();
				activity.resumeEntry();
			}
		}
		dialog.dismiss();
		return false;
	}
}

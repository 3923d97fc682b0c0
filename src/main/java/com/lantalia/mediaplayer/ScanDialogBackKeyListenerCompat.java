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
			if (activity.loaderThread != null) {
				activity.loaderThread.interrupt();
				activity.resumeEntry();
			}
		}
		dialog.dismiss();
		return false;
	}
}

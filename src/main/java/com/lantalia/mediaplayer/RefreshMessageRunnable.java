package com.lantalia.mediaplayer;

import android.os.Message;

final class RefreshMessageRunnable implements Runnable {
	final CommonListActivity activity;
	RefreshMessageRunnable(CommonListActivity activity) {
		this.activity = activity;
	}
	/**
	 * Reloads and migrates the stored thumbnails and keys first, then posts one 102 message,
	 * dropping any queued copy so refreshes do not pile up.
	 */
	public void run() {
		activity.reloadCurrent();
		CommonListActivity.scanExternalStorage(activity);
		Message msg = activity.handler
				.obtainMessage(102);
		activity.handler.removeMessages(102);
		activity.handler.sendMessage(msg);
	}
}

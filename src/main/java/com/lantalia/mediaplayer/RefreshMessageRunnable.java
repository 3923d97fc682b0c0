package com.lantalia.mediaplayer;

import android.os.Message;

final class RefreshMessageRunnable implements Runnable {
	final CommonListActivity activity;
	RefreshMessageRunnable(CommonListActivity activity) {
		this.activity = activity;
	}
	/**
	 * Reloads first, then posts one 102 message, dropping any queued copy so refreshes do not pile
	 * up.
	 */
	public void run() {
		activity.reloadCurrent();
		Message msg = activity.messageHandler
				.obtainMessage(102);
		activity.messageHandler.removeMessages(102);
		activity.messageHandler.sendMessage(msg);
	}
}

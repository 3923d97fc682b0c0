/*
 * Rescans media buckets into a new MediaBucketManager stored on the activity. It then posts code
 * 100 to the activity's handler, first dropping any 100 still queued.
 */
package com.lantalia.mediaplayer;

import android.os.Message;

final class ScanRunnable implements Runnable {
	
	final CommonListActivity activity;

	ScanRunnable(CommonListActivity commonlistactivity) {
		activity = commonlistactivity;
	}

	@Override
	public final void run() {
		activity.bucket = new MediaBucketManager(activity.hostContext);
		activity.bucket.scanBuckets();
	
		Message message = activity.handler.obtainMessage(100);
		activity.handler.removeMessages(100);
		activity.handler.sendMessage(message);
	}
}

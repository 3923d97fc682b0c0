/*
 * Scans for folders, then reports to the activity's handler. It sends message 101 when
 * loadBucketList(false) finds no usable folder, and 100 otherwise.
 */
package com.lantalia.mediaplayer;

import android.os.Message;

final class BucketScanRunnable implements Runnable {
	final CommonListActivity activity;
	BucketScanRunnable(CommonListActivity activity) {
		this.activity = activity;
	}
	public void run() {
		activity.bucket.scanBuckets();
		if(activity.bucket.loadBucketList(false)==null){
			Message msg = activity.handler.obtainMessage(101);
			// Any queued copy of the same message is removed first, so only one stays pending.
			activity.handler.removeMessages(101);
			activity.handler.sendMessage(msg);
		}else{
			Message msg = activity.handler.obtainMessage(100);
			activity.handler.removeMessages(100);
			activity.handler.sendMessage(msg);
		}
	}
}

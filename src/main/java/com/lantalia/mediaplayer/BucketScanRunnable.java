package com.lantalia.mediaplayer;

import android.os.Message;

final class BucketScanRunnable implements Runnable {
	final CommonListActivity activity;
	BucketScanRunnable(CommonListActivity activity) {
		this.activity = activity;
	}
	/**
	 * Posts 101 when the scan left no usable bucket and 100 otherwise, dropping any older copy of
	 * the same message.
	 */
	public void run() {
		activity.mediaLoader.scanBuckets();
		if(activity.mediaLoader.loadBucketList(false)==null){
			Message msg = activity.messageHandler.obtainMessage(101);
			activity.messageHandler.removeMessages(101);
			activity.messageHandler.sendMessage(msg);
		}else{
			Message msg = activity.messageHandler.obtainMessage(100);
			activity.messageHandler.removeMessages(100);
			activity.messageHandler.sendMessage(msg);
		}
	}
}

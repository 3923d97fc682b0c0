/*
 * Applies the start time typed into the dialog. It parses startTimeView's text and stores the
 * result as the router's start time and as the activity's seek_position. It then replays the
 * current item and closes the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class TimeInputConfirmListener implements DialogInterface.OnClickListener {
	final CommonListDialogHandler owner;
	private final MediaFileRouter store;
	private final MediaFileList controller;
	TimeInputConfirmListener(CommonListDialogHandler dialog, MediaFileRouter provider, MediaFileList controller) {
		this.owner = dialog;
		this.store = provider;
		this.controller = controller;
	}
	public void onClick(DialogInterface dialog, int which) {
		// startTimeView must be non-null here; there is no null check as in
		// SeekBarProgressListener.
		long seekTime = CommonListActivity.parseDuration(owner.activity.startTimeView.getText().toString());
		store.setStartTime(seekTime, true);
		owner.activity.seek_position = seekTime;
		controller.replayCurrent();
		dialog.dismiss();
	}
}

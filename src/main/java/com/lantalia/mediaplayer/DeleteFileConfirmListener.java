/*
 * Confirm action of a delete dialog. It deletes the router's file, then reloads the list so the
 * removed item is gone, then closes the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileConfirmListener implements DialogInterface.OnClickListener {
	final CommonListDialogHandler owner;
	private final MediaFileRouter store;
	private final MediaFileList controller;
	DeleteFileConfirmListener(CommonListDialogHandler dialog, MediaFileRouter provider, MediaFileList controller) {
		this.owner = dialog;
		this.store = provider;
		this.controller = controller;
	}
	public final void onClick(DialogInterface dialog, int which) {
		File file = new File(store.getFullPath());
		store.delete();
		controller.reload();
		dialog.dismiss();
	}
}

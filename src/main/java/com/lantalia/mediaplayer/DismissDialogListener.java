/*
 * Dialog button handler that closes the clicked dialog; it ignores which button was pressed and
 * changes no activity state.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MediaPathActivity activity;

	DismissDialogListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}

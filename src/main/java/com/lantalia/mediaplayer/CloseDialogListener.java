/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whatever button index
 * it receives.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	final MediaPathActivity activity;

	CloseDialogListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}

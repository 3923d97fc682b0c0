/*
 * Click handler that closes its dialog and does nothing else, regardless of which button fired it.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final CommonListDialogHandler owner;
	DialogDismissListener(CommonListDialogHandler dialog) {
		this.owner = dialog;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

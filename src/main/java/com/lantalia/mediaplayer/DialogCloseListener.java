/*
 * Button handler that only closes the dialog it is attached to, whichever button was pressed.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener {
	final CommonListDialogHandler owner;
	DialogCloseListener(CommonListDialogHandler dialog) {
		this.owner = dialog;
	}
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}

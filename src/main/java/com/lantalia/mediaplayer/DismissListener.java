/*
 * A dialog button handler that only dismisses the dialog that was clicked.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

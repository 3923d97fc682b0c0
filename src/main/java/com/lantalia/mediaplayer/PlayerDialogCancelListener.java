/*
 * On cancel, resets the activity's chosenDecoder to DecoderType.UNKNOWN, which
 * PlayerDialogOkListener later maps to DEFAULT.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class PlayerDialogCancelListener implements
		DialogInterface.OnCancelListener {
	final CommonListDialogHandler owner;
	PlayerDialogCancelListener(CommonListDialogHandler dialog) {
		this.owner = dialog;
	}
	public void onCancel(DialogInterface dialog) {
		owner.activity.chosenDecoder = DecoderType.UNKNOWN;
	}
}

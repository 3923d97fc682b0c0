/*
 * Confirms the decoder choice, replays the current item, and closes the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class PlayerDialogOkListener implements DialogInterface.OnClickListener {
	final CommonListDialogHandler owner;
	private final MediaFileList controller;
	PlayerDialogOkListener(CommonListDialogHandler dialog, MediaFileList controller) {
		this.owner = dialog;
		this.controller = controller;
	}
	public void onClick(DialogInterface dialog, int which) {
		// With no pick made, UNKNOWN is replaced by DEFAULT first, so replayCurrent never sees
		// UNKNOWN from this path.
		if (owner.activity.chosenDecoder == DecoderType.UNKNOWN) {
			owner.activity.chosenDecoder = DecoderType.DEFAULT;
		}
		controller.replayCurrent();
		dialog.dismiss();
	}
}

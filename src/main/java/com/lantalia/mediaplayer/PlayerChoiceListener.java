/*
 * Stores the clicked index, mapped through DecoderType.fromCode, as the activity's chosenDecoder.
 * It does not dismiss the dialog itself.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class PlayerChoiceListener implements
		DialogInterface.OnClickListener {
	final CommonListDialogHandler owner;
	PlayerChoiceListener(CommonListDialogHandler dialog) {
		this.owner = dialog;
	}
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.chosenDecoder = DecoderType.fromCode(which);
	}
}

package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Cancel button of the media folder dialog: closes it without saving.
 */
final class CancelClickListener implements View.OnClickListener {
	final CustomMediaFolderPreference preference;

	CancelClickListener(CustomMediaFolderPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(View view) {
		// Only the dialog is dismissed here, so no folder choice is saved.
		preference.getDialog().dismiss();
	}
}

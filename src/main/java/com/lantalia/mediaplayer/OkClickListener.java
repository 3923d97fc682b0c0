package com.lantalia.mediaplayer;

import android.view.View;

/**
 * OK button of the media folder dialog: saves the first folder and then the second one, and closes
 * the dialog once both are accepted. An empty second folder only clears the stored one.
 */
final class OkClickListener implements View.OnClickListener {
	final CustomMediaFolderPreference preference;

	OkClickListener(CustomMediaFolderPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(View view) {
		String first = preference.firstFolderEdit.getText().toString();
		String second = preference.secondFolderEdit.getText().toString();
		// If the first folder is rejected, the second is never tried and the dialog stays open.
		if (preference.saveRootFolder(first, 0)) {
			// saveRootFolder runs before the length check, so an empty second entry is still
			// passed to it; only a rejected non-empty one keeps the dialog open.
			if (preference.saveRootFolder(second, 1) || second.length() <= 0) {
				preference.getDialog().dismiss();
			}
		}
	}
}

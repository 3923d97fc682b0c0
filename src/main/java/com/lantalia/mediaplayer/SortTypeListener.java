/*
 * Records the index of the clicked choice as the activity's sort_type. Nothing is saved here;
 * SortDialogListener writes it when the sort dialog is confirmed.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class SortTypeListener implements android.content.DialogInterface.OnClickListener {

	final CommonListActivity activity;

	SortTypeListener(CommonListActivity commonlistactivity) {
		activity = commonlistactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.sort_type = i;
	}
}

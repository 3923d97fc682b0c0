/*
 * Dismisses the clicked dialog and does nothing else; the stored activity is not used.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ExitCancelListener implements android.content.DialogInterface.OnClickListener {

	final CommonListActivity activity;

	ExitCancelListener(CommonListActivity commonlistactivity) {
		activity = commonlistactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}

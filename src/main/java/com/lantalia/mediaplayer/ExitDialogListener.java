/*
 * Confirms exit. It saves settings from the dialog to DICE_SETTINGS, dismisses the dialog, sends
 * the task to the back and finishes the activity.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class ExitDialogListener implements android.content.DialogInterface.OnClickListener {
	
	final CommonListActivity activity;
	private final CheckBox cbExit;
	private final String name;
	private final String lastFolder;

	ExitDialogListener(CommonListActivity commonlistactivity, CheckBox checkbox, String s, String s1) {
		activity = commonlistactivity;
		cbExit = checkbox;
		name = s;
		lastFolder = s1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		boolean flag = cbExit.isChecked();
		
		SharedPreferences sharedpreferences = activity.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// Stored inverted: a checked box saves false under checkforexit.
		editor.putBoolean("checkforexit", !flag);

		// With uselast set, the folder is saved under a key built from the name; for example, name
		// "nas" gives "nas@last_folder".
		if (activity.uselast)
			editor.putString(name + "@last_folder", lastFolder);

		// commit writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
		dialoginterface.dismiss();
		activity.moveTaskToBack(true);
		activity.finish();
	}
}

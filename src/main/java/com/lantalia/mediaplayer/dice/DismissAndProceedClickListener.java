/*
 * Dialog button handler that saves a false show_switchinginfo flag in the private DICE_SETTINGS
 * preferences when the given check box is ticked, then lets the splash activity proceed and
 * dismisses the dialog.
 */
package com.lantalia.mediaplayer.dice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class DismissAndProceedClickListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	private final CheckBox checkBox;

	DismissAndProceedClickListener(SplashActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Remember that the switching info should not be shown again
		if(checkBox.isChecked()) {
			SharedPreferences.Editor sharedPrefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			sharedPrefsEditor.putBoolean("show_switchinginfo", false);
			// commit writes synchronously, so the flag is stored before proceed runs.
			sharedPrefsEditor.commit();
		}
		 
		activity.proceed();
		dialog.dismiss();
	}

}

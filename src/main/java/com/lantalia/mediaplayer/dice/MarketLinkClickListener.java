/*
 * Dialog button handler that opens a market page for another package, saves a false
 * show_switchinginfo flag in DICE_SETTINGS when the check box is ticked, then finishes the splash
 * activity.
 */
package com.lantalia.mediaplayer.dice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;

final class MarketLinkClickListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;
	private final CheckBox checkBox;

	MarketLinkClickListener(SplashActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lantalia.mediaplayer.a"));
		activity.startActivity(intent);
		 
		// Remember that the switching info should not be shown again
		if(checkBox.isChecked()) {
			SharedPreferences.Editor sharedPrefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			sharedPrefsEditor.putBoolean("show_switchinginfo", false);
			sharedPrefsEditor.commit();
		}
		 
		// Finishing comes after startActivity, so the market page is already launched when the
		// splash activity closes.
		activity.finish();
	}

}

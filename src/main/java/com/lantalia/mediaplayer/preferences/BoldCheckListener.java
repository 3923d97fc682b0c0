/*
 * Keeps the subtitle bold setting in step with its checkbox. On each toggle it sets the panel's
 * bold field, commits the value under "subtitle_bold" in the DICE_SETTINGS preferences, and then
 * passes the new value to the panel's listener if one is set.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class BoldCheckListener implements CompoundButton.OnCheckedChangeListener {

	final SubtitleSettingsPanel panel;

	BoldCheckListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Exceptions are discarded, and the listener call sits inside the try, so an exception
		// before it skips the notification.
		try {
			SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			panel.bold = isChecked;
			editor.putBoolean("subtitle_bold", isChecked);
			editor.commit();
			if (panel.listener != null) {
				// Preferences are written before the listener is told.
				panel.listener.onSubtitleBoldChanged(panel.bold);
			}
		} catch (Exception e) {
		}
	}

}

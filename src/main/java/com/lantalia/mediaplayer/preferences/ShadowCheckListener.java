/*
 * Keeps the subtitle shadow setting in step with its checkbox. Each toggle sets the panel's shadow
 * field, commits it as "subtitle_shadow" in DICE_SETTINGS, and notifies the panel's listener if
 * one is set.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ShadowCheckListener implements CompoundButton.OnCheckedChangeListener {

	final SubtitleSettingsPanel panel;

	ShadowCheckListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Exceptions are discarded, and the listener call is inside the try, so an exception
		// before it skips the notification.
		try {
			SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			panel.shadow = isChecked;
			editor.putBoolean("subtitle_shadow", isChecked);
			editor.commit();
			if (panel.listener != null) {
				// The field and preference are set first.
				panel.listener.onSubtitleShadowChanged(panel.shadow);
			}
		} catch (Exception e) {
		}
	}

}

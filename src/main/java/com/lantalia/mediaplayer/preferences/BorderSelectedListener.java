/*
 * Saves the subtitle border choice as the spinner position itself. Each selection sets the panel's
 * borders field, commits it as "subtitle_borders" and notifies the panel listener. The stored
 * number is what SubtitleSettingsPanel hands back to setSelection when it builds its view.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class BorderSelectedListener implements AdapterView.OnItemSelectedListener {

	final SubtitleSettingsPanel panel;

	BorderSelectedListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// save
		try {
			SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			// The position is stored, not the label, so reordering the subtitle_borders array
			// changes what a saved value means.
			panel.borders = position;
			editor.putInt("subtitle_borders", position);
			editor.commit();
			if (panel.listener != null) {
				panel.listener.onSubtitleBordersChanged(panel.borders);
			}
		} catch (Exception e) {
		}                  
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

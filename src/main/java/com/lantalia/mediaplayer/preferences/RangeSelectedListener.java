/*
 * Turns the gesture-seek range spinner position into the matching entry of the
 * gestureseek_ranges_value array. That value string, not the position, is stored in
 * SeekSettingsPanel.gestureRange, committed as "gestureseek_ranges" and passed to the panel
 * listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.dice.R;

final class RangeSelectedListener implements AdapterView.OnItemSelectedListener {

	final SeekSettingsPanel panel;

	RangeSelectedListener(SeekSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			String[] range = panel.context.getResources().getStringArray(R.array.gestureseek_ranges_value);
			// The value array is indexed with a position from the display array, so both arrays
			// must keep the same order and length. An out-of-range position throws, the catch
			// discards the exception, and the old value stays.
			panel.gestureRange = range[position];
			editor.putString("gestureseek_ranges", panel.gestureRange);
			editor.commit();
			if (panel.listener != null) {
				panel.listener.onGestureSeekRangeChanged(panel.gestureRange);
			}
		} catch (Exception e) {
		}	              
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

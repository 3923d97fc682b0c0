/*
 * Turns seek bar progress into a seek interval in seconds. It saves that as "seek_intervals",
 * notifies the SeekSettingsPanel listener and refreshes the seconds label.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

final class SeekIntervalListener implements SeekBar.OnSeekBarChangeListener {

	final SeekSettingsPanel panel;

	SeekIntervalListener(SeekSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0..55 (the max set in createView) maps to 5..60 seconds; e.g. progress 10 gives
		// 15.
		int seconds = progress + 5;
		try {
			SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			panel.seekIntervals = seconds; 
			editor.putInt("seek_intervals" , seconds);
			editor.commit();
			if (panel.listener != null) {
				panel.listener.onSeekIntervalChanged(seconds);
			}
		} catch (Exception e) {
		}
		// Shows panel.seekIntervals rather than seconds, so if getting the editor threw before the
		// field was set, the label keeps the old value.
		panel.timeText.setText(Integer.toString(panel.seekIntervals) + " sec");        
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

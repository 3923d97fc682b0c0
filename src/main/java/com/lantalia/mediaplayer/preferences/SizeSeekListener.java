/*
 * Turns the subtitle size bar's progress into a font size. It saves the size as
 * "subtitle_fontsize", notifies the panel listener and updates the size label.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SubtitleSettingsPanel panel;

	SizeSeekListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			// Progress 0..50 (the max set in createView) maps to sizes 10..60; e.g. progress 12 is
			// 22, the default size.
			panel.fontSize = progress + 10;
			editor.putInt("subtitle_fontsize", panel.fontSize);
			editor.commit();
			if (panel.listener != null) {
				panel.listener.onSubtitleFontSizeChanged(panel.fontSize);
			}
		} catch (Exception e) {
		}
		// Outside the try, so the label is refreshed even when saving throws.
		panel.sizeText.setText(Integer.toString(panel.fontSize));                   
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

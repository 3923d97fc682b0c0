/*
 * Opens a color picker, seeded with the panel's current color, when the color swatch is clicked.
 */
package com.lantalia.mediaplayer.preferences;

import afzkl.development.mColorPicker.ColorPickerDialog;

import android.view.View;

final class ColorClickListener implements View.OnClickListener {

	final SubtitleSettingsPanel panel;

	ColorClickListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is created only when none is open, and the dismiss listener sets
		// panel.colorDialog back to null, so the next click builds a new dialog from the updated
		// color.
		if (panel.colorDialog == null) {
			panel.colorDialog = new ColorPickerDialog(panel.context, panel.color);                
			panel.colorDialog.setOnDismissListener(new ColorDialogDismissListener(this));
		}
		panel.colorDialog.show();
	}

}

/*
 * Applies the color chosen in the picker when it closes: it reads the dialog's color, saves it as
 * "subtitle_color", notifies the panel listener and repaints the swatch.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ColorDialogDismissListener implements DialogInterface.OnDismissListener {

	final ColorClickListener clickListener;

	ColorDialogDismissListener(ColorClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Read before the dialog reference is cleared below, and read on every dismissal, however
		// the dialog was closed.
		int color = clickListener.panel.colorDialog.getColor();

		try {
			SharedPreferences.Editor editor = clickListener.panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			clickListener.panel.color = color;
			editor.putInt("subtitle_color", color);
			editor.commit();
			if (clickListener.panel.listener != null) {
				clickListener.panel.listener.onSubtitleColorChanged(clickListener.panel.color);
			}
		} catch (Exception e) {
		}
		// Outside the try, so the swatch updates even if saving throws.
		clickListener.panel.colorPanel.setColor(color);
		// Clearing this makes ColorClickListener build a new dialog starting from the new color.
		clickListener.panel.colorDialog = null;
	}

}

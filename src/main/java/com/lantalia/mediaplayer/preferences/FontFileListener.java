/*
 * Handles the result of the font file browser that FontSelectedListener opens. A cancel, a missing
 * file, a path equal to the current font, or a file Typeface cannot load each put the spinner back
 * on panel.fontIndex. Otherwise the path becomes panel.fontName and the font adapter is rebuilt
 * from the built-in list. The file name is appended as a last entry when the path matches no
 * built-in name. The path is then saved as "subtitle_fonts" before the listener is told.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

import com.lantalia.mediaplayer.FileSelectionListener;
import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;

final class FontFileListener implements FileSelectionListener {

	final SubtitleSettingsPanel panel;

	FontFileListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onCancel() {
		try {
			panel.fontSpinner.setSelection(panel.fontIndex);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onSelect(String path) {
		File file = new File(path);       	

		// Choosing the file that is already current goes to the else branch and only restores the
		// selection.
		if(file.exists() && (!panel.fontName.equals(path))) {
			String name = path.substring(path.lastIndexOf("/")+1);
			String[] fonts = panel.context.getResources().getStringArray(R.array.subtitle_fonts);

			Typeface tf = null;
			try {
				// Loaded only to check that the file is a usable font; the Typeface is not kept.
				tf = Typeface.createFromFile(path);
			} catch(Exception e) {
				panel.fontSpinner.setSelection(panel.fontIndex);
				return;
			}
			panel.fontName = path;
			panel.fontAdapter.clear();
			ArrayList<String> fontList = new ArrayList<String>(); 
			// Starts past the end so a path matching no built-in name selects the appended entry;
			// e.g. with 4 built-in fonts the file entry sits at index 4.
			panel.fontIndex = fonts.length;
			for (int i = 0 ; i < fonts.length; i ++) {
				if(panel.fontName.equals(fonts[i])) {
					panel.fontIndex = i;
				}
				panel.fontAdapter.add(fonts[i]);
			}
			// the chosen font is not one of the built-in fonts:
			// append its file name as the last entry
			if(fonts.length == panel.fontIndex) {
				panel.fontAdapter.add(panel.getFileName(panel.fontName));
			}
			panel.fontSpinner.setSelection(panel.fontIndex);
			panel.fontAdapter.notifyDataSetChanged();

			try {
				String fontName = panel.fontName;
				// The listener receives "Default" when MediaHelper reports the default title,
				// while the preference stores panel.fontName unchanged.
				if(MediaHelper.isDefaultTitle(panel.context, panel.fontName)) {
					fontName = "Default";
				}
				SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
				editor.putString("subtitle_fonts", panel.fontName);
				editor.commit();

				if (panel.listener != null) {
					panel.listener.onSubtitleFontChanged(fontName);
				}
			} catch (Exception e) {
			}       
		} else {
			panel.fontSpinner.setSelection(panel.fontIndex);
		}
	}
}

/*
 * Reacts to the font spinner. Entry 0 opens a file browser whose result goes to
 * panel.fontPickListener. The entry at the index equal to the built-in array length is the
 * appended custom file. Any other entry is a built-in font: picking one removes an appended file
 * entry, saves the name as "subtitle_fonts" and notifies the listener. fontIndex and customFont
 * carry the spinner state between calls and are read by FontFileListener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.FileBrowser;
import com.lantalia.mediaplayer.FileExtensionType;
import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

final class FontSelectedListener implements AdapterView.OnItemSelectedListener {

	final SubtitleSettingsPanel panel;

	FontSelectedListener(SubtitleSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {          
		String[] fonts = panel.context.getResources().getStringArray(R.array.subtitle_fonts);
		if(position == 0) {
			// first entry: let the user pick a font file
			SharedPreferences sharedPrefs = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			// Browsing starts at the saved "root_folder", or /sdcard when none is stored.
			String rootFolder = sharedPrefs.getString("root_folder", "/sdcard");

			FileBrowser.show(panel.context, rootFolder, "Font @ ", FileExtensionType.FileExtensionType_Font, panel.fontPickListener);
		} else if (fonts.length == position){
			// entry after the built-in fonts is the custom font file
			panel.fontIndex = position;
			panel.customFont = true; 
		} else {
			// Removing the appended file name shrinks the list back to the built-in fonts; the
			// chosen position lies below it, so it stays valid.
			if(panel.customFont == true)
				panel.fontAdapter.remove(panel.getFileName(panel.fontName));

			panel.fontName = fonts[position];
			// save
			try {
				String fontName = panel.fontName;
				if(MediaHelper.isDefaultTitle(panel.context, panel.fontName))
					fontName = "Default";
				SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
				editor.putString("subtitle_fonts", panel.fontName);
				editor.commit();
				if (panel.listener != null) {
					panel.listener.onSubtitleFontChanged(fontName);
				}
			} catch (Exception e) {
			}    
			// Updated after saving, so a later cancel in the browser restores this choice.
			panel.fontIndex = position;
			panel.customFont = false; 
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

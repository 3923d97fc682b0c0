/*
 * Holds the subtitle style settings and builds their page. The constructor reads color, bold,
 * borders, shadow, font size and font name from DICE_SETTINGS. createView inflates a phone or
 * tablet layout if needed, sets each widget from those fields and attaches one listener per
 * widget. The listeners write back into the package-visible fields, commit the preference and call
 * the SettingsListener given to setListener. fontIndex, fontAdapter and customFont are state
 * shared by this panel, FontSelectedListener and FontFileListener.
 */
package com.lantalia.mediaplayer.preferences;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPanelView;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.FileSelectionListener;
import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

public final class SubtitleSettingsPanel implements SettingsPage {

	Context context;
	/**
	 * Set only while a picker is open: ColorClickListener creates it and
	 * ColorDialogDismissListener clears it.
	 */
	ColorPickerDialog colorDialog = null;
	/**
	 * As an ARGB int, -1 has every bit set, which is opaque white.
	 */
	int color = -1;
	boolean bold = false;
	/**
	 * Index into the subtitle_borders array, used directly as the spinner position.
	 */
	int borders = 0;
	boolean shadow = false;
	/**
	 * Kept in 10..60 by the size bar's max of 50 and the +10 offset in SizeSeekListener.
	 */
	int fontSize = 22;
	/**
	 * Holds either a built-in font name from the font array or a file path picked in the browser.
	 */
	String fontName = "Default";
	
	ColorPanelView colorPanel;
	private CheckBox boldBox;
	private Spinner borderSpinner;
	private CheckBox shadowBox;
	private SeekBar sizeBar;
	TextView sizeText;
	Spinner fontSpinner;
	/**
	 * Spinner position of the current font; equal to the built-in array length when the appended
	 * file entry is selected.
	 */
	int fontIndex;
	ArrayAdapter fontAdapter;
	/**
	 * Set when the font list holds an appended file entry and cleared when a built-in font is
	 * chosen; FontSelectedListener uses it to decide whether to remove that entry.
	 */
	boolean customFont;
	
	SettingsListener listener = null;	
	/**
	 * Created along with the panel, so FontSelectedListener can pass it to the file browser on the
	 * first pick.
	 */
	FileSelectionListener fontPickListener = new FontFileListener(this);
	public SubtitleSettingsPanel(Context context) {
		this.context = context;
		SharedPreferences sharedPrefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		color = sharedPrefs.getInt("subtitle_color", color);
		bold = sharedPrefs.getBoolean("subtitle_bold", bold);
		borders = sharedPrefs.getInt("subtitle_borders", borders);		
		shadow = sharedPrefs.getBoolean("subtitle_shadow", shadow);		
		fontSize = sharedPrefs.getInt("subtitle_fontsize", fontSize);
		fontName = sharedPrefs.getString("subtitle_fonts", fontName);	
		
		// A stored "Default", in any case, is swapped for the text that MediaHelper returns for
		// R.string.default_title, with "Default" as the fallback argument. That is the form
		// compared against the font list in createView.
		if (fontName.equalsIgnoreCase("Default"))
			fontName = MediaHelper.getStringOrDefault(context, R.string.default_title, "Default");
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none; e.g.
	 * /sdcard/fonts/a.ttf gives a.ttf.
	 */
	final static String getFileName(String path) {
		int start = path.lastIndexOf("/");
		return path.substring(start+1);
	}
	
	@Override
	public final View createView(View v) {		
		if (v == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(
		            Context.LAYOUT_INFLATER_SERVICE);
			if(!MediaHelper.isTablet()) {
				//normal devices
				v = li.inflate(R.layout.layout_subtitle_text, null);
			} else {
				//tablets
				v = li.inflate(R.layout.layout_subtitle_text_honeycomb, null);
			}
		}
		if (v != null) {
			colorPanel = (ColorPanelView)v.findViewById(R.id.subtitle_setting_color_colorpanelview);
			boldBox = (CheckBox)v.findViewById(R.id.subtitle_setting_bold);
			borderSpinner = (Spinner)v.findViewById(R.id.subtitle_setting_border_spinner);
			shadowBox = (CheckBox)v.findViewById(R.id.subtitle_setting_shadow);
			sizeBar= (SeekBar)v.findViewById(R.id.subtitle_setting_size_progress);
			sizeText = (TextView)v.findViewById(R.id.subtitle_setting_size_textview);
			fontSpinner= (Spinner)v.findViewById(R.id.subtitle_setting_font_spinner);

			
			colorPanel.setColor(color);
			colorPanel.setOnClickListener(new ColorClickListener(this));
			
			boldBox.setChecked(bold);
			boldBox.setOnCheckedChangeListener(new BoldCheckListener(this));
			
			String[] border = context.getResources().getStringArray(R.array.subtitle_borders);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, border);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
			borderSpinner.setAdapter(adapter);
			borderSpinner.setSelection(borders);
			borderSpinner.setOnItemSelectedListener(new BorderSelectedListener(this));			
			
			shadowBox.setChecked(shadow);
			shadowBox.setOnCheckedChangeListener(new ShadowCheckListener(this));			

			sizeText.setText(Integer.toString(fontSize));		
			sizeBar.setMax(50);
			// Reverse of SizeSeekListener's +10; e.g. the default size 22 is progress 12.
			sizeBar.setProgress(fontSize - 10);
			sizeBar.setOnSeekBarChangeListener(new SizeSeekListener(this));

			String[] fonts = context.getResources().getStringArray(R.array.subtitle_fonts);
			ArrayList<String> fontList = new ArrayList<String>(); 
			// Starts past the built-in entries, so a fontName that matches none of them, such as a
			// file path, selects the appended file-name entry.
			fontIndex = fonts.length;
			for (int i = 0 ; i < fonts.length; i ++) {
				if(fontName.equals(fonts[i]))
					fontIndex = i;
				fontList.add(fonts[i]);
			}
			if(fonts.length == fontIndex) {
				customFont = true;
				fontList.add(getFileName(fontName));
			}
			// The adapter is built over a mutable list, so FontFileListener and
			// FontSelectedListener can clear, add and remove entries.
			fontAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, fontList);
			fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
			fontSpinner.setAdapter(fontAdapter);
			fontSpinner.setSelection(fontIndex);
			// Like the other widgets, the spinner gets its listener only after its initial
			// selection is set.
			fontSpinner.setOnItemSelectedListener(new FontSelectedListener(this));
			
		}
	
		return v;			
	}
		
	/**
	 * The listeners read this field on every change, so a callback set after createView still
	 * receives later changes.
	 */
	@Override
	public final void setListener(SettingsListener l) {
		listener = l;
	}


}

/*
 * Opens each settings page from its row on the settings screen and checks what its controls store
 * in the shared preferences. It also checks what the page shows in return: labels, a color swatch,
 * and controls hidden when a checkbox turns a feature off. Each change is stored as it is made,
 * with no OK button, and each page is dismissed before the next opens.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	/**
	 * Taps the preference row, then returns the dialog that opened.
	 */
	private static Dialog page(SettingsActivity settings, String key) {
		tap(settings, key);
		return dialog();
	}

	@Test
	public void eachPageOfTheSettingsScreenSavesItsControls() {
		SettingsActivity settings = open();
		String[] rotations = settings.getResources().getStringArray(R.array.rotations_value);

		Dialog display = page(settings, "settings_display_key");
		select(display, R.id.display_rotation_spinner, 1);
		select(display, R.id.display_size_spinner, 3);
		slide(display, R.id.display_brightness_progress, 100);
		// Rotation stores the value string at the spinner position, while screen size stores its
		// position as a string.
		assertEquals(rotations[1], settings().getString("rotation", null));
		assertEquals("3", settings().getString("screen_size", null));
		// Progress 100 stores 130 and labels itself 50%.
		assertEquals(130, settings().getInt("dice_brightValue", -1));
		assertEquals("50%", ((TextView) display.findViewById(R.id.display_brightness_text)).getText().toString());
		click(display, R.id.display_brightness_checkbox);
		// The brightness checkbox stores mode 1 and hides the slider.
		assertEquals(1, settings().getInt("dice_brightMode", -1));
		assertEquals(View.GONE, display.findViewById(R.id.display_brightness_progress).getVisibility());
		display.dismiss();

		// (the subtitle order's buttons: SettingsRulesTest)
		Dialog subtitle = page(settings, "settings_subtitle_key");
		select(subtitle, R.id.subtitle_gravity_spinner, 1);
		// Gravity entry 1 stores the Gravity.LEFT constant, not the position.
		assertEquals(Gravity.LEFT, settings().getInt("subtitle_gravity", -1));
		select(subtitle, R.id.subtitle_save_position_spinner, 1);
		assertEquals(1, settings().getInt("subtitle_save_position", -1));
		int sync = selectNext(subtitle, R.id.subtitle_synctime_spinner);
		// Sync time and encoding store the selected value string, found through the returned
		// position.
		assertEquals(settings.getResources().getStringArray(R.array.subtitle_synctimes_value)[sync], settings().getString("subtitle_synctimes", null));
		int encoding = selectNext(subtitle, R.id.subtitle_setting_encoding_spinner);
		assertEquals(((Spinner) subtitle.findViewById(R.id.subtitle_setting_encoding_spinner)).getItemAtPosition(encoding), settings().getString("subtitle_encodings", null));
		click(subtitle, R.id.embededsubtitle_options_checkbox);
		assertFalse(settings().getBoolean("embeddedSubtitle", true));
		click(subtitle, R.id.subtitle_use_checkbox);
		assertFalse(settings().getBoolean("subtitle", true));
		// With subtitles off, the gravity spinner is hidden.
		assertEquals(View.GONE, subtitle.findViewById(R.id.subtitle_gravity_spinner).getVisibility());
		subtitle.dismiss();

		Dialog text = page(settings, "subtitle_text");
		click(text, R.id.subtitle_setting_color_colorpanelview);
		Dialog picker = dialog();
		// The color panel opens its own picker dialog on top of the page.
		assertNotSame(text, picker);
		List<SeekBar> rgb = views(picker.getWindow().getDecorView(), SeekBar.class);
		rgb.get(0).setProgress(255);
		rgb.get(1).setProgress(0);
		rgb.get(2).setProgress(0);
		// Full red with green and blue at zero, confirmed by the picker's first button, stores
		// Color.RED and repaints the panel's background.
		click(views(picker.getWindow().getDecorView(), Button.class).get(0));
		assertEquals(Color.RED, settings().getInt("subtitle_color", 0));
		assertEquals(Color.RED, ((ColorDrawable) text.findViewById(R.id.subtitle_setting_color_colorpanelview).getBackground()).getColor());
		click(text, R.id.subtitle_setting_bold);
		click(text, R.id.subtitle_setting_shadow);
		select(text, R.id.subtitle_setting_border_spinner, 2);
		slide(text, R.id.subtitle_setting_size_progress, 20);
		select(text, R.id.subtitle_setting_font_spinner, 3);
		assertTrue(settings().getBoolean("subtitle_bold", false));
		assertTrue(settings().getBoolean("subtitle_shadow", false));
		assertEquals(2, settings().getInt("subtitle_borders", -1));
		// Size progress 20 is stored as 30.
		assertEquals(30, settings().getInt("subtitle_fontsize", -1));
		// The font is stored by its entry name, here entry 3 of subtitle_fonts.
		assertEquals(settings.getResources().getStringArray(R.array.subtitle_fonts)[3], settings().getString("subtitle_fonts", null));
		text.dismiss();

		Dialog gesture = page(settings, "settings_gesture_key");
		select(gesture, R.id.display_gesture_row_spinner, 0);
		select(gesture, R.id.display_gesture_left_spinner, 2);
		select(gesture, R.id.display_gesture_right_spinner, 0);
		click(gesture, R.id.display_gestureseek_checkbox);
		assertEquals(0, settings().getInt("gestureseek_row", -1));
		assertEquals(2, settings().getInt("gesture_left_options", -1));
		assertEquals(0, settings().getInt("gesture_right_options", -1));
		assertFalse(settings().getBoolean("gesture_use", true));
		// Turning gestures off hides the left-side option spinner.
		assertEquals(View.GONE, gesture.findViewById(R.id.display_gesture_left_spinner).getVisibility());
		gesture.dismiss();

		Dialog seek = page(settings, "seek_intervals");
		slide(seek, R.id.seek_button_time_progress, 25);
		int range = selectNext(seek, R.id.gestureseek_range_spinner);
		// Progress 25 stores 30 seconds, and the label reads "30 sec".
		assertEquals(30, settings().getInt("seek_intervals", -1));
		assertEquals("30 sec", ((TextView) seek.findViewById(R.id.seek_button_time_textview)).getText().toString());
		assertEquals(settings.getResources().getStringArray(R.array.gestureseek_ranges_value)[range], settings().getString("gestureseek_ranges", null));
	}
}

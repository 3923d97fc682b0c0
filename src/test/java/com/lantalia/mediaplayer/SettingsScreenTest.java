/*
 * Checks the settings screen's plain preferences: stored values show when it opens, and each tap
 * writes the new value back. Rows with side effects are checked for those effects. The theme
 * restarts through SplashActivity and finishes with RESULT_OK, which then closes the list. The
 * exclusion list returns RESULT_FIRST_USER. Forcing English relaunches the screen in English and
 * keeps the stored language. A custom codec without its library is refused with a toast before a
 * restart.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.dice.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsScreenTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Clicks an entry in the list dialog a ListPreference shows, using the adapter's view for that
	 * position.
	 */
	private static void pickFromList(int position) {
		ListView items = ((AlertDialog) dialog()).getListView();
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		idle();
	}

	@Test
	public void screenShowsStoredValuesAndCopiesEachChangeIntoDiceSettings() throws Exception {
		CommonListActivity list = list(temp.newFolder("movies"));
		// Stored before the screen opens, so its checkboxes and list must show these values.
		settings().edit().putBoolean("thumbnail", false).putBoolean("playnextfile", true).putString("volume_boost", "2").commit();
		SettingsActivity settings = openFrom(list);

		assertFalse(((CheckBoxPreference) settings.findPreference("thumbnail")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("playnextfile")).isChecked());
		// continuation is not stored here, yet it shows checked.
		assertTrue(((CheckBoxPreference) settings.findPreference("continuation")).isChecked());
		assertEquals("2", ((ListPreference) settings.findPreference("volume_boost")).getValue());

		tap(settings, "thumbnail");
		tap(settings, "playnextfile");
		tap(settings, "continuation");
		assertTrue(settings().getBoolean("thumbnail", false));
		assertFalse(settings().getBoolean("playnextfile", true));
		assertFalse(settings().getBoolean("continuation", true));

		tap(settings, "volume_boost");
		// List position 2 stores the value "3".
		pickFromList(2);
		assertEquals("3", settings().getString("volume_boost", ""));
	}

	@Test
	public void themeExclusionEnglishAndCodecTakeEffect() throws Exception {
		// theme: the app restarts through the launcher, the list closes on RESULT_OK
		CommonListActivity list = list(temp.newFolder("movies"));
		SettingsActivity settings = openFrom(list);
		tap(settings, "theme");
		pickFromList(1);
		assertEquals("Dark", settings().getString("theme", ""));
		assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		// returnTo passes the settings result to the list, which finishes on RESULT_OK.
		returnTo(list, settings);
		assertTrue(list.isFinishing());

		// exclusion list: result 1 makes the list rescan
		settings = open();
		tap(settings, "exclusion_list");
		assertTrue(settings().getBoolean("exclusion_list", false));
		// RESULT_FIRST_USER is result code 1.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());

		// forced English: the language in use is kept, the screen relaunches in English
		settings().edit().putString("force_language", "de").commit();
		settings = open();
		// The stored force_language already sets the screen's locale.
		assertEquals("de", settings.getResources().getConfiguration().locale.getLanguage());
		tap(settings, "force_english");
		assertTrue(settings().getBoolean("force_english", false));
		assertEquals("de", settings().getString("force_language", ""));
		Intent relaunch = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// A freshly opened screen now uses English.
		assertEquals("en", open().getResources().getConfiguration().locale.getLanguage());
		// Resets the JVM-wide default locale so later tests do not start in the language set here.
		Locale.setDefault(Locale.US);

		// custom codec without /sdcard/libffmpeg.so: notice, libraries reloaded without it, restart
		settings = open();
		tap(settings, "use_custom_codec");
		assertEquals(settings.getString(R.string.use_custom_codec_error), ShadowToast.getTextOfLatestToast());
		// The checkbox is left off after the error toast, and the app still restarts through
		// SplashActivity with RESULT_OK.
		assertFalse(settings().getBoolean("use_custom_codec", true));
		assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}
}

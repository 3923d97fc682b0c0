/*
 * Mirrors the values of a preference screen into a separate private preferences file named
 * "DICE_SETTINGS" and keeps the two in step. onCreate first applies a forced language, stored in
 * DICE_SETTINGS, to the resources. Only then does it inflate the preference XML, look up
 * preferences by key and seed each one from DICE_SETTINGS. While the activity is resumed, a
 * listener on the screen's own preferences copies each changed value back into DICE_SETTINGS and
 * refreshes its summary. Changes to theme, force_english and use_custom_codec restart the app or
 * this screen. The forced locale is kept in a field so configuration changes can reapply it.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.widget.Toast;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.dice.SplashActivity;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	/**
	 * These fields are filled in onCreate by key lookup on the inflated screen; several are then
	 * seeded from DICE_SETTINGS there and refreshed by the change listener.
	 */
	private Preference fileExtensionsPreference;
	private Preference audioTrackPreference;
	private Preference continuationPreference;
	private Preference thumbnailPreference;
	private Preference playNextFilePreference;
	private Preference lastFolderPreference;
	private Preference backKeyProtectPreference;
	private Preference checkForExitPreference;
	private Preference subtitleModesPreference;
	private Preference vobSubtitlePreference;
	private CustomSubtitleTextPreference subtitleTextPreference;
	private Preference showAudioFilePreference;
	private CustomDisplayPreference displayPreference;
	private CustomGesturePreference gesturePreference;
	private CustomSubtitlePreference subtitlePreference;
	private CustomSeekPreference seekPreference;
	private Preference playbackSpeedPreference;
	private Preference screenOffModePreference;
	private Preference volumeBoostPreference;
	private Preference themePreference;
	private Preference exclusionListPreference;
	private Preference forceEnglishPreference;
	private Preference useCustomCodecPreference;
	/**
	 * Requires the preference's summary to be a non-null String, or the cast or indexOf throws. A
	 * summary containing a newline is left as it is; its first line is taken apart but not written
	 * back. For the keys listed below, the summary is set again to the same text. Any other key,
	 * such as audiotrack, volume_boost or use_custom_codec, leaves the preference untouched.
	 */
	private static void updateSummary(final Preference preference, final String key) {
		final String defaultSummary = (String)preference.getSummary();
		final int index = defaultSummary.indexOf('\n');
		String currentItem;
		if (index >= 0) {
			currentItem = defaultSummary.substring(0, index);
		} else if (key.equals("continuation")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("thumbnail")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("subtitle_encodings")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("subtitle_colors")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("subtitle_fontsize")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("root_folder")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("local_server")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("playnextfile")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("rotation")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("lastfolder")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("backkeyprotect")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("checkforexit")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("subtitle_modes")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("vobSubtitle")) {
			preference.setSummary(defaultSummary);
		} else if (key.equals("showAudioFile")) {
			preference.setSummary(defaultSummary);
		} else if(key.equals("playback_speed")){
			preference.setSummary(defaultSummary);
		} else if(key.equals("screenoff_mode")){
			preference.setSummary(defaultSummary);
		} else if(key.equals("volume_boost")){
			preference.setSummary(defaultSummary);
		} else if(key.equals("theme")) {
			preference.setSummary(defaultSummary);
		} else if(key.equals("exclusion_list")) {
			preference.setSummary(defaultSummary);
		} else if(key.equals("force_english")) {
			preference.setSummary(defaultSummary);
		}
	}
	
	// force language
	private Locale forcedLocale = null;
	/**
	 * forcedLocale is only non-null when onCreate switched the language. A system configuration
	 * change such as rotation would otherwise bring back the device locale, so the forced one is
	 * written into the new configuration and applied again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(forcedLocale != null){
			newConfig.locale = forcedLocale;
			Locale.setDefault(forcedLocale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// DICE_SETTINGS is a separate file from the screen's own shared preferences; it is the
		// store the rest of the app reads. This activity copies values between the two.
		SharedPreferences preference = this.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		
		// for force language
		Configuration config = getBaseContext().getResources().getConfiguration();
		
		// force_english wins over force_language. Resources are only updated when the current
		// language differs, and forcedLocale stays null otherwise.
		if(preference.getBoolean("force_english", false)){
			if (!"".equals("en") && !config.locale.getLanguage().equals("en")) {
				forcedLocale = new Locale("en");
				Locale.setDefault(forcedLocale);
				config.locale = forcedLocale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}
		else{
			// The default is the current language, so a missing key changes nothing. Example:
			// force_language "fr" on a device set to "de" makes "fr" the default locale and the
			// resource locale.
			String lang = preference.getString("force_language", config.locale.getLanguage());
			if(!"".equals(lang) && !config.locale.getLanguage().equals(lang)){
				forcedLocale = new Locale(lang);
				Locale.setDefault(forcedLocale);
				config.locale = forcedLocale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
		}
		
		// The title and the preference XML are resolved only after the locale switch above, so
		// their strings come out in the forced language.
		setTitle(R.string.settings_menu_title);
		addPreferencesFromResource(R.xml.preferences);

		fileExtensionsPreference = getPreferenceScreen().findPreference("file_extensions");
		audioTrackPreference = getPreferenceScreen().findPreference("audiotrack");
		continuationPreference = getPreferenceScreen().findPreference("continuation");
		thumbnailPreference = getPreferenceScreen().findPreference("thumbnail");
		playNextFilePreference = getPreferenceScreen().findPreference("playnextfile");
		lastFolderPreference = getPreferenceScreen().findPreference("lastfolder");
		backKeyProtectPreference = getPreferenceScreen().findPreference("backkeyprotect");
		checkForExitPreference = getPreferenceScreen().findPreference("checkforexit");
		subtitleModesPreference = getPreferenceScreen().findPreference("subtitle_modes");
		vobSubtitlePreference = getPreferenceScreen().findPreference("vobSubtitle");
		// These casts require the XML to declare these keys with the matching custom preference
		// types, or a ClassCastException is thrown here.
		subtitleTextPreference = (CustomSubtitleTextPreference)getPreferenceScreen().findPreference("subtitle_text");
		showAudioFilePreference = getPreferenceScreen().findPreference("showAudioFile");
		displayPreference = (CustomDisplayPreference)getPreferenceScreen().findPreference("settings_display_key");
		gesturePreference = (CustomGesturePreference)getPreferenceScreen().findPreference("settings_gesture_key");
		subtitlePreference = (CustomSubtitlePreference)getPreferenceScreen().findPreference("settings_subtitle_key");
		seekPreference = (CustomSeekPreference)getPreferenceScreen().findPreference("seek_intervals");
		playbackSpeedPreference = getPreferenceScreen().findPreference("playback_speed");
		screenOffModePreference = getPreferenceScreen().findPreference("screenoff_mode");
		volumeBoostPreference = getPreferenceScreen().findPreference("volume_boost");
		themePreference = getPreferenceScreen().findPreference("theme");
		exclusionListPreference = getPreferenceScreen().findPreference("exclusion_list");
		
		forceEnglishPreference = getPreferenceScreen().findPreference("force_english");
		
		useCustomCodecPreference = getPreferenceScreen().findPreference("use_custom_codec");

		// audio track preference
		((CheckBoxPreference)audioTrackPreference).setChecked(preference.getBoolean("audiotrack", true));
		// setChecked and setValue also persist into the screen's shared preferences. The change
		// listener is only registered in onResume, so this seeding does not echo back into
		// DICE_SETTINGS.
		updateSummary(audioTrackPreference, "audiotrack");
		
		// continuation preference
		((CheckBoxPreference)continuationPreference).setChecked(preference.getBoolean("continuation", true));
		updateSummary(continuationPreference, "continuation");
		
		// thumbnail preference
		((CheckBoxPreference)thumbnailPreference).setChecked(preference.getBoolean("thumbnail", true));
		updateSummary(thumbnailPreference, "thumbnail");
		
		// playback_speed
		((CheckBoxPreference)playbackSpeedPreference).setChecked(preference.getBoolean("playback_speed", false));
		updateSummary(playbackSpeedPreference, "playback_speed");
		
		try {
			Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		preference.getBoolean("lastfolder", true);
		((CheckBoxPreference)lastFolderPreference).setChecked(preference.getBoolean("lastfolder", true));
		updateSummary(lastFolderPreference, "lastfolder");
		((CheckBoxPreference)playNextFilePreference).setChecked(preference.getBoolean("playnextfile", false));
		updateSummary(playNextFilePreference, "playnextfile");
		((CheckBoxPreference)backKeyProtectPreference).setChecked(preference.getBoolean("backkeyprotect", false));
		updateSummary(backKeyProtectPreference, "backkeyprotect");
		// The stored value is read twice with the same fallback, so checkforexit effectively
		// defaults to true.
		boolean value = preference.getBoolean("checkforexit", true);
		((CheckBoxPreference)checkForExitPreference).setChecked(preference.getBoolean("checkforexit", value));
		updateSummary(checkForExitPreference, "checkforexit");
		// subtitle modes are only available for the Korean locale
		if(!Locale.getDefault().toString().equals("ko_KR")){
			// Locale.getDefault() reflects the forced locale set above. Example: a ko_KR device
			// with force_english on now reports "en", so the option is disabled and its stored
			// value is not loaded.
			subtitleModesPreference.setEnabled(false);
		}else{
			((CheckBoxPreference)subtitleModesPreference).setChecked(preference.getBoolean("subtitle_modes", false));
			updateSummary(subtitleModesPreference, "subtitle_modes");
		}
		((CheckBoxPreference)vobSubtitlePreference).setChecked(preference.getBoolean("vobSubtitle", false));
		updateSummary(vobSubtitlePreference, "vobSubtitle");
		((CheckBoxPreference)showAudioFilePreference).setChecked(preference.getBoolean("showAudioFile", false));
		updateSummary(showAudioFilePreference, "showAudioFile");
		((CheckBoxPreference)screenOffModePreference).setChecked(preference.getBoolean("screenoff_mode", false));
		updateSummary(screenOffModePreference, "screenoff_mode");
		
		// Older settings kept a boolean volume_booster. When it is true, it becomes volume_boost
		// "2" and the old key is removed. This is committed before the read below, so the list
		// shows "2"; otherwise volume_boost falls back to "1".
		if(preference.getBoolean("volume_booster", false)){ // migration to volume boost value
			updateSummary(volumeBoostPreference, "volume_boost");
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("volume_boost", "2");
			editor.remove("volume_booster");
			editor.commit();
		}
		((ListPreference)volumeBoostPreference).setValue(preference.getString("volume_boost", "1"));
		updateSummary(volumeBoostPreference, "volume_boost");

		((ListPreference)themePreference).setDefaultValue("Light");
		((ListPreference)themePreference).setValue(preference.getString("theme", "Light"));
		updateSummary(themePreference, "theme");
		((CheckBoxPreference)exclusionListPreference).setChecked(preference.getBoolean("exclusion_list", false));
		updateSummary(exclusionListPreference, "exclusion_list");
		((CheckBoxPreference)forceEnglishPreference).setChecked(preference.getBoolean("force_english", false));
		updateSummary(forceEnglishPreference, "force_english");
		
		// The custom codec option is disabled in this case. In every other case, its default comes
		// from DiceLoadLibrary when DICE_SETTINGS has no stored value.
		if (MediaHelper.isStoreVersion() && !DiceLoadLibrary.isNeon()) {
			useCustomCodecPreference.setEnabled(false);
		} else {
			boolean customCodec = DiceLoadLibrary.getUseCustomLibrary(this.getBaseContext());
			((CheckBoxPreference)useCustomCodecPreference).setChecked(preference.getBoolean("use_custom_codec", customCodec));
			updateSummary(useCustomCodecPreference, "use_custom_codec");
		}
	}
	
	/**
	 * Unregistering while paused means changes made outside the foreground are not mirrored into
	 * DICE_SETTINGS.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * The listener watches the screen's shared preferences, not DICE_SETTINGS, and is paired with
	 * the unregister in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * The checks are independent ifs, but a key matches at most one of them. Apart from the early
	 * return for a changed theme, the edits are committed either in the use_custom_codec branch or
	 * by the final else at the end.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		
		// The second argument is the store the screen writes to. This editor targets
		// DICE_SETTINGS, so each matching branch copies the new value across.
		SharedPreferences preference = this.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		
		if (key.equals("audiotrack")) {
			updateSummary(audioTrackPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		
		if (key.equals("continuation")) {
			updateSummary(continuationPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, true));
		}
		
		if (key.equals("thumbnail")) {
			updateSummary(thumbnailPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, true));
		}
		
		if (key.equals("local_server")) {
		}
		
		if (key.equals("playnextfile")) {
			updateSummary(playNextFilePreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		
		if (key.equals("lastfolder")) {
			updateSummary(lastFolderPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, true));
		}
		
		if (key.equals("backkeyprotect")) {
			updateSummary(backKeyProtectPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		
		if (key.equals("checkforexit")) {
			updateSummary(checkForExitPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if(key.equals("subtitle_modes")) {
			updateSummary(subtitleModesPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if(key.equals("vobSubtitle")) {
			updateSummary(vobSubtitlePreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if(key.equals("showAudioFile")) {
			updateSummary(showAudioFilePreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if(key.equals("playback_speed")){
			updateSummary(playbackSpeedPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if(key.equals("screenoff_mode")){
			updateSummary(screenOffModePreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if(key.equals("volume_boost")){
			updateSummary(volumeBoostPreference, key);
			editor.putString(key, sharedPreferences.getString(key, "1"));
		}
		if(key.equals("theme")){
			updateSummary(themePreference, key);
			
			// A restart only happens when the new theme differs from the one in DICE_SETTINGS. The
			// value is committed before restarting through SplashActivity and returning. An
			// unchanged theme falls through to the commit at the end.
			if(!preference.getString("theme", "Light").equals(sharedPreferences.getString(key, "Light"))){
				editor.putString(key, sharedPreferences.getString(key, "Light"));
				editor.commit();
				
				// restart
				startActivity(new Intent(this, SplashActivity.class));
				setResult(RESULT_OK);
				finish();
				return;
			}
		}
		if(key.equals("exclusion_list")) {
			updateSummary(exclusionListPreference, key);
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
			
			// Result code 1 tells the calling activity that the exclusion list setting changed.
			setResult(1);
		}
		if(key.equals("force_english")){
			updateSummary(forceEnglishPreference, key);
			boolean isForceEnglish = sharedPreferences.getBoolean(key, false);
			editor.putBoolean(key, isForceEnglish);
			
			// When English is switched on, the language in use right now is saved as
			// force_language. Example: with "fr" forced, turning English on stores "fr", and
			// turning it off later brings "fr" back through the else branch in onCreate.
			if(isForceEnglish){
				editor.putString("force_language", getBaseContext().getResources().getConfiguration().locale.getLanguage());
			}
			
			// restart
			startActivity(new Intent(this, SettingsActivity.class));
			// This screen is reopened so the new locale choice is applied in onCreate; the edit is
			// still committed by the final else of this method.
			finish();
		}
		if (key.equals("use_custom_codec")) {
			updateSummary(useCustomCodecPreference, key);
			boolean customCodec = sharedPreferences.getBoolean(key, false);
			// Turning the custom codec on when the library check fails shows an error, reloads
			// with the custom library off and restarts through SplashActivity.
			if (customCodec && !DiceLoadLibrary.checkCustomLibrary()) {
				Toast.makeText(this.getBaseContext(), R.string.use_custom_codec_error, Toast.LENGTH_LONG).show();
				editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
				DiceLoadLibrary.reloadLibrary(getBaseContext(), false);
				
				// restart
				startActivity(new Intent(this, SplashActivity.class));
				setResult(RESULT_OK);
				finish();
			} else {
				editor.putBoolean(key, sharedPreferences.getBoolean(key, customCodec));
				DiceLoadLibrary.reloadLibrary(getBaseContext(), customCodec);
				// The commit must happen before killProcess, since nothing after that call runs.
				// SplashActivity is started first so the app comes back up with the reloaded
				// library.
				editor.commit();
				// restart
				startActivity(new Intent(this, SplashActivity.class));
				setResult(RESULT_OK);
				
				Process.killProcess(Process.myPid());
			}
		} else {
			// Every key other than use_custom_codec is committed here, including force_english and
			// a theme that did not change.
			editor.commit();
		}
	}
}

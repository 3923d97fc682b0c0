/*
 * Handles the auto-brightness checkbox on a DisplaySettingsPage. It hides or shows the brightness
 * seek bar and text, stores the system mode constant under dice_brightMode in DICE_SETTINGS, and
 * tells the page's listener. When switched to manual, it reloads a level and passes it through
 * refreshBrightness, so the label and the listener get it.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

final class BrightnessModeListener implements CompoundButton.OnCheckedChangeListener {
  final DisplaySettingsPage page;

  BrightnessModeListener(DisplaySettingsPage page) {
    this.page = page;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    boolean auto = checked;
    int mode = auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
 
    // auto is recomputed from mode, so the flag given to the listener matches the mode constant
    // that was stored.
    auto = (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

    if (auto) {
      page.brightnessSeek.setVisibility(View.GONE);
      page.brightnessText.setVisibility(View.GONE);
    } else {
      page.brightnessSeek.setVisibility(View.VISIBLE);
      page.brightnessText.setVisibility(View.VISIBLE);
    }

    page.brightnessAuto = auto;
    SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putInt("dice_brightMode", mode);
    editor.commit();

    if (null != page.listener)
      page.listener.onBrightnessModeChanged(page.brightnessAuto);

    // Manual mode restores the saved level; with none saved it falls back to the system
    // brightness, and to 255 if that setting is missing.
    if (!auto) {
      int brightness = 255;
      try {
        brightness = Settings.System.getInt(page.context.getContentResolver(),
            Settings.System.SCREEN_BRIGHTNESS);
      } catch (Settings.SettingNotFoundException e) {
      }
      page.brightness = pref.getInt("dice_brightValue", brightness);
      page.refreshBrightness();
    }
  }

}

/*
 * Turns seek bar moves into a brightness of 30 to 255, saves it and refreshes the page, but only
 * in manual mode; in auto mode moves are ignored.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
  final DisplaySettingsPage page;

  BrightnessSeekListener(DisplaySettingsPage page) {
    this.page = page;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress 0 stands for the minimum brightness of 30.
    progress += 30;
    if (!page.brightnessAuto) {
      // Clamping keeps the value in 30..255 even if progress leaves 0..225; progress 225 gives
      // 255, progress 0 gives 30.
      progress = Math.min(progress, 255);
      progress = Math.max(progress, 30);
      page.brightness = progress;
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      editor.putInt("dice_brightValue", progress);
      editor.commit();
      page.refreshBrightness();
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }

}

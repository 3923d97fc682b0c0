/*
 * Applies the gesture checkbox: it stores the flag in the page and under gesture_use, notifies the
 * listener, then shows or hides the gesture controls.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class GestureToggleListener implements CompoundButton.OnCheckedChangeListener {
  final GesturePage page;

  GestureToggleListener(GesturePage page) {
    this.page = page;
  }

  @Override
  public final void onCheckedChanged(CompoundButton check, boolean enabled) {
    try {
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      page.gestureEnabled = enabled;
      editor.putBoolean("gesture_use", enabled);
      editor.commit();
      
      if (null != page.listener)
        page.listener.onGestureEnabledChanged(page.gestureEnabled);
    } catch (Exception e) {
    }
    // Outside the try, so the controls are updated even when saving or notifying throws.
    page.refreshVisibility();
  }

}

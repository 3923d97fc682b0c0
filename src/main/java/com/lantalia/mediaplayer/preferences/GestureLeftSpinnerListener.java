/*
 * Saves the left gesture option chosen in the spinner: it stores the position in the page and
 * under gesture_left_options in DICE_SETTINGS, then tells the page's listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureLeftSpinnerListener implements AdapterView.OnItemSelectedListener {
  final GesturePage page;

  GestureLeftSpinnerListener(GesturePage page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    try {
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      page.leftOption = position;
      editor.putInt("gesture_left_options", position);
      // The listener is notified before commit; any exception is caught and ignored, so the steps
      // after it are skipped silently.
      if (null != page.listener)
        page.listener.onGestureLeftOptionChanged(position);
      editor.commit();
    } catch (Exception e) {
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

/*
 * Saves the right gesture option chosen in the spinner: it stores the position in the page and
 * under gesture_right_options in DICE_SETTINGS, then tells the page's listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureRightSpinnerListener implements AdapterView.OnItemSelectedListener {
  final GesturePage page;

  GestureRightSpinnerListener(GesturePage page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    try {
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      page.rightOption = position;
      editor.putInt("gesture_right_options", position);
      // The listener is notified before commit; any exception is caught and ignored, so the steps
      // after it are skipped silently.
      if (null != page.listener)
        page.listener.onGestureRightOptionChanged(position);
      editor.commit();
    } catch (Exception e) {
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

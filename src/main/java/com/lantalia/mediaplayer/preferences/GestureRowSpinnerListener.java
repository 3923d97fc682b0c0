/*
 * Saves the gesture row chosen in the spinner to the page's gestureRow and the gestureseek_row
 * preference, then tells the page's listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureRowSpinnerListener implements AdapterView.OnItemSelectedListener {
  final GesturePage page;

  GestureRowSpinnerListener(GesturePage page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> spinner, View view, int row, long id) {
    try {
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      page.gestureRow = row;
      editor.putInt("gestureseek_row", row);
      // Unlike the column listeners, this commits before notifying, so the listener runs after the
      // value is stored; exceptions are caught and ignored.
      editor.commit();
      if (null != page.listener)
        page.listener.onGestureRowChanged(row);
    } catch (Exception e) {
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> spinner) {
  }

}

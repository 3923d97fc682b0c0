/*
 * Saves the screen size spinner position to the page and to DICE_SETTINGS, then passes it to the
 * listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class ScreenSizeSpinnerListener implements AdapterView.OnItemSelectedListener {
  final DisplaySettingsPage page;

  ScreenSizeSpinnerListener(DisplaySettingsPage page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    try {
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      page.screenSize = position;
      // Stored as a string because DisplaySettingsPage reads screen_size with getString and parses
      // it; position 2 is saved as "2". Exceptions are caught and ignored.
      editor.putString("screen_size", String.valueOf(position));
      editor.commit();
      
      if (null != page.listener)
        page.listener.onScreenSizeChanged(page.screenSize);
    } catch (Exception e) {
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

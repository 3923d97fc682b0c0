/*
 * Saves the rotation spinner choice. It maps the position to the string at the same index in
 * rotations_value, stores that in the page and under rotation in DICE_SETTINGS, and passes it to
 * the listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.dice.R;

final class RotationSpinnerListener implements AdapterView.OnItemSelectedListener {
  final DisplaySettingsPage page;

  RotationSpinnerListener(DisplaySettingsPage page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    try {
      String[] values = page.context.getResources().getStringArray(R.array.rotations_value);
      SharedPreferences pref = page.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      // A position beyond rotations_value throws, and the catch ignores it, leaving the page and
      // preferences unchanged.
      page.rotation = values[position];
      editor.putString("rotation", values[position]);
      editor.commit();
      
      if (null != page.listener)
        page.listener.onRotationChanged(page.rotation);
    } catch (Exception e) {
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

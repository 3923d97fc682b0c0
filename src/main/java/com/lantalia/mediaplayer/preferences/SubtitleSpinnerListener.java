package com.lantalia.mediaplayer.preferences;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the spinner position straight through as the subtitle save-position mode. Clearing the
 * selection changes nothing.
 */
final class SubtitleSpinnerListener implements AdapterView.OnItemSelectedListener {
  final SubtitleSettings page;

  SubtitleSpinnerListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    page.setSavePosition(position);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

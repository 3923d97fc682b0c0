package com.lantalia.mediaplayer.preferences;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the alignment spinner's position to the page unchanged. Clearing the selection changes
 * nothing.
 */
final class SubtitleGravityListener implements AdapterView.OnItemSelectedListener {
  final SubtitleSettings page;

  SubtitleGravityListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The spinner index is passed as is, so the entry order must match what setGravity expects.
    // Spinners also report their first selection, so this runs once on setup.
    page.setGravity(position);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

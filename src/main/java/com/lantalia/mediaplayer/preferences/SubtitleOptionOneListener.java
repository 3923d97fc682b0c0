package com.lantalia.mediaplayer.preferences;

import android.view.View;

/**
 * Resets subtitle settings with option 1, then redraws the page.
 */
final class SubtitleOptionOneListener implements View.OnClickListener {
  final SubtitleSettings page;

  SubtitleOptionOneListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    page.resetSubtitleSettings(1);
    page.updateView();
  }

}

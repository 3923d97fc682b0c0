package com.lantalia.mediaplayer.preferences;

import android.view.View;

/**
 * Resets subtitle settings with option 0, then redraws the page.
 */
final class SubtitleOptionZeroListener implements View.OnClickListener {
  final SubtitleSettings page;

  SubtitleOptionZeroListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    page.resetSubtitleSettings(0);
    page.updateView();
  }
}

package com.lantalia.mediaplayer.preferences;

import android.widget.CompoundButton;

/**
 * Forwards the checkbox state to the page's visibility toggle.
 */
final class SubtitleEnabledListener implements CompoundButton.OnCheckedChangeListener {
  final SubtitleSettings page;

  SubtitleEnabledListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onCheckedChanged(CompoundButton check, boolean visible) {
    page.setVisibility(visible);
  }

}

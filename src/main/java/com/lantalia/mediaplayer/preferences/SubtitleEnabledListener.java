package com.lantalia.mediaplayer.preferences;

import android.widget.CompoundButton;

/**
 * Forwards the embedded-subtitle checkbox state to the page.
 */
final class SubtitleEnabledListener implements CompoundButton.OnCheckedChangeListener {
  final SubtitleSettings page;

  SubtitleEnabledListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onCheckedChanged(CompoundButton check, boolean visible) {
    page.setEmbeddedSubtitleEnabled(visible);
  }

}

/*
 * Passes every change of the embedded-subtitle checkbox straight to the page's
 * setEmbeddedSubtitleEnabled; it keeps no state besides the page.
 */
package com.lantalia.mediaplayer.preferences;

import android.widget.CompoundButton;

/**
 * Forwards the embedded-subtitle checkbox state to the page.
 */
final class EmbeddedSubtitleListener implements CompoundButton.OnCheckedChangeListener {
  final SubtitleSettings page;

  EmbeddedSubtitleListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onCheckedChanged(CompoundButton check, boolean enabled) {
    page.setEmbeddedSubtitleEnabled(enabled);
  }

}

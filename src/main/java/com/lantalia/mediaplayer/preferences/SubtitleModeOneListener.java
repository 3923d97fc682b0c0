package com.lantalia.mediaplayer.preferences;

import android.view.View;

/**
 * Selects order state 1 and highlights it.
 */
final class SubtitleModeOneListener implements View.OnClickListener {
  final SubtitleSettings page;

  SubtitleModeOneListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    page.orderState = 1;
    page.highlightOrder(1);
  }

}

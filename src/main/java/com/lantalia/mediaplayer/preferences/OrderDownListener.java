package com.lantalia.mediaplayer.preferences;

import android.view.View;

/**
 * Moves the selected subtitle extension down in the order, then redraws the page.
 */
final class OrderDownListener implements View.OnClickListener {
  final SubtitleSettings page;

  OrderDownListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    // 1 moves the extension down and 0 moves it up. The page is redrawn after the move so the new
    // order shows.
    page.moveOrder(1);
    page.updateView();
  }

}

package com.lantalia.mediaplayer.preferences;

import android.view.View;

/**
 * Moves the selected subtitle extension up in the order, then redraws the page.
 */
final class OrderUpListener implements View.OnClickListener {
  final SubtitleSettings page;

  OrderUpListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    // 0 is the upward direction for moveOrder; OrderDownListener passes 1.
    page.moveOrder(0);
    page.updateView();
  }
}

/*
 * Selects subtitle order slot 1: it sets the page's orderState and asks the page to highlight that
 * slot.
 */
package com.lantalia.mediaplayer.preferences;

import android.view.View;

final class SecondOrderClickListener implements View.OnClickListener {
  final SubtitleSettings page;

  SecondOrderClickListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    page.orderState = 1;
    page.highlightOrder(1);
  }

}

/*
 * Selects subtitle order slot 0: it sets the page's orderState and asks the page to highlight that
 * slot.
 */
package com.lantalia.mediaplayer.preferences;

import android.view.View;

final class FirstOrderClickListener implements View.OnClickListener {
  final SubtitleSettings page;

  FirstOrderClickListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    page.orderState = 0;
    page.highlightOrder(0);
  }

}

/*
 * Selects subtitle order slot 2: it sets the page's orderState and asks the page to highlight that
 * slot.
 */
package com.lantalia.mediaplayer.preferences;

import android.view.View;

final class ThirdOrderClickListener implements View.OnClickListener {
  final SubtitleSettings page;

  ThirdOrderClickListener(SubtitleSettings page) {
    this.page = page;
  }

  @Override
  public final void onClick(View view) {
    page.orderState = 2;
    page.highlightOrder(2);
  }

}

/*
 * Tells the dialog's listener that settings closed; it reads dialog.listener at dismissal, so a
 * listener set after show still gets the call.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {
  final SettingsDialog dialog;

  SettingsDismissListener(SettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    if (null != dialog.listener)
      dialog.listener.onClosed();
  }

}

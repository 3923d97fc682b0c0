/*
 * Contract for one settings page: build or rebind its view and take a listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.view.View;

public interface SettingsPage {
  View createView(View container);
  void setListener(SettingsListener listener);
}

/*
 * Picks which page SettingsDialog.show builds; each constant maps to one page.
 */
package com.lantalia.mediaplayer.preferences;

public enum SettingsCategory {
  DISPLAY, SUBTITLE, SUBTITLE_TEXT, GESTURE, SEEK;
}

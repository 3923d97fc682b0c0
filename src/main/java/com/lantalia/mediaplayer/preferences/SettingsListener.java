package com.lantalia.mediaplayer.preferences;

/**
 * Callbacks a settings page fires as each value changes, plus onClosed when the dialog is
 * dismissed.
 */
public interface SettingsListener {
  void onClosed();
  void onScreenSizeChanged(int screenSize);
  void onRotationChanged(String rotation);
  void onBrightnessModeChanged(boolean auto);
  void onBrightnessChanged(int brightness);
  void onSubtitleFontChanged(String font);
  void onSubtitleEnabledChanged(boolean enabled);
  void onSubtitleColorChanged(String color);
  void onSubtitleBoldChanged(boolean bold);
  void onSubtitleSizeChanged(int size);
  void onSubtitleEncodingChanged(String encoding);
  void onSubtitleShadowChanged(boolean shadow);
  void onSubtitleDelayChanged(int msDelay);
  void onSubtitleLanguageChanged(String language);
  void onSubtitleItalicChanged(boolean italic);
  void onSubtitlePositionChanged(int pos);
  void onGestureEnabledChanged(boolean enabled);
  void onSeekIntervalChanged(int seconds);
  void onGestureSensitivityChanged(int pref_val);
  void onTextColorChanged(int color);
  void onGestureRowChanged(int row);
  void onGestureLeftOptionChanged(int option);
  void onGestureRightOptionChanged(int option);
  void onSubtitleTrackChanged(int track);
}

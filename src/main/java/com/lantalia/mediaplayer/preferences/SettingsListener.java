/*
 * Callbacks through which settings pages report each change, one method per setting plus onClosed
 * for dismissal. The shown listeners update the page's own field first and skip the call when no
 * listener is set. Values arrive as stored: spinner positions, rotation strings, brightness
 * levels. An implementer must supply all 24 methods.
 */
package com.lantalia.mediaplayer.preferences;

public interface SettingsListener {
  void onClosed();
  void onScreenSizeChanged(int screenSize);
  void onRotationChanged(String rotation);
  void onBrightnessModeChanged(boolean auto);
  void onBrightnessChanged(int brightness);
  void onSubtitleSyncTimeChanged(String syncTime);
  void onSubtitleEnabledChanged(boolean enabled);
  void onSubtitleEncodingChanged(String encoding);
  void onEmbeddedSubtitleChanged(boolean enabled);
  void onSubtitleOrderChanged(int order);
  void onSubtitleFontChanged(String font);
  void onSubtitleBoldChanged(boolean bold);
  void onSubtitleSavePositionChanged(int position);
  void onGestureSeekRangeChanged(String range);
  void onSubtitleShadowChanged(boolean shadow);
  void onSubtitlePositionChanged(int pos);
  void onGestureEnabledChanged(boolean enabled);
  void onSubtitleColorChanged(int color);
  void onSubtitleBordersChanged(int borders);
  void onSubtitleFontSizeChanged(int size);
  void onGestureRowChanged(int row);
  void onGestureLeftOptionChanged(int option);
  void onGestureRightOptionChanged(int option);
  void onSeekIntervalChanged(int seconds);
}

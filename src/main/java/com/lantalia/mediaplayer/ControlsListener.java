/*
 * Callbacks PlayerOverlay hands to its views to report control use and request lock, hide,
 * subtitle and playback changes.
 */
package com.lantalia.mediaplayer;

public interface ControlsListener {
	void onControlsUsed();

	void showCenterStatus(int action);

	void setLockShown(boolean show);

	void setHideDelayed(boolean hide, int delay);

	boolean adjustSubtitleDelay(boolean forward);

	boolean adjustBottomPadding(boolean up);

	void setPlayingState(boolean playing);
}

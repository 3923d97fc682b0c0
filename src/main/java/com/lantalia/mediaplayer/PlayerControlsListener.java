/*
 * Maps control events from the overlay views onto PlayerActivity: lock state picks an overlay
 * mode, subtitle delay and offset are stepped and echoed on the video view, and playing state
 * feeds scrollLocked.
 */
package com.lantalia.mediaplayer;

final class PlayerControlsListener implements ControlsListener {
	private final PlayerActivity activity;

	PlayerControlsListener(PlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * A locked screen gets the lock-only layout; otherwise the full controls are shown with the
	 * default 3000 ms hide.
	 */
	@Override
	public void onControlsUsed() {
		// 플레이어의 컨트롤러를 조작했을 때의 call back 함수이다.
		if (activity.controller.isScreenLocked()) {
			setLockShown(true);
		} else
			setLockShown(false);
	}

	@Override
	public void showCenterStatus(int state) {
		// state is passed on as the delay, in milliseconds, before the center overlay is hidden.
		if (activity.controlsOverlay != null) {
			activity.controlsOverlay.applyVisibility(
					ControlVisibility.SHOW_CENTER, state);
		}
	}

	@Override
	public void setLockShown(boolean show) {
		if (show) {
			if (activity.controlsOverlay != null) {
				activity.controlsOverlay
						.applyVisibility(ControlVisibility.LOCK_SHOW);
			}
		} else {
			if (activity.controlsOverlay != null) {
				activity.controlsOverlay
						.applyVisibility(ControlVisibility.UNLOCK_SHOW);
			}
		}
	}

	@Override
	public void setHideDelayed(boolean delayed, int state) {
		if (activity.controlsOverlay != null) {
			activity.controlsOverlay.setHideDelayed(delayed, state);
		}
	}

	@Override
	public boolean adjustSubtitleDelay(boolean forward) {
		if (activity.subtitleSync != null) {
			float sec = activity.subtitleSync.adjustDelay(forward);
			if (activity.videoView != null) {
				Object[] args = { sec };
				// Example: a delay of 1.5 prints "1.5 sec"; true is returned even when there is no
				// subtitle sync.
				String string = String.format("%02.1f sec", args);
				activity.videoView.showMessage(string);
			}
		}
		return true;
	}

	@Override
	public boolean adjustBottomPadding(boolean up) {
		int bottomPadding = activity.controller.getSubtitleOffset();
		if (up) {
			// Steps of 10. Going up, a value above getMaxSubtitleOffset() minus 2 snaps to
			// getMaxSubtitleOffset(); going down, the floor is 5.
			bottomPadding += 10;
			// Example with a maximum of 100: 85 becomes 95, while 95 becomes 105 and snaps to 100;
			// going down, 12 becomes 5.
			if (bottomPadding > activity.controller.getMaxSubtitleOffset() - 2)
				bottomPadding = activity.controller.getMaxSubtitleOffset();
		} else {
			bottomPadding -= 10;
			if (bottomPadding < 5)
				bottomPadding = 5;
		}

		activity.controller.setSubtitleOffset(bottomPadding);
		try {
			activity.subtitleView.setPadding(0, 0, 0, bottomPadding);
		} catch (Exception e) {
		}
		if (activity.videoView != null) {
			activity.videoView.showMessage("");
		}

		return true;
	}

	@Override
	public void setPlayingState(boolean playing) {
		// The controller is shown only when scrollLocked goes from true to false.
		if (activity.scrollLocked && !playing && activity.videoView != null)
			activity.videoView.showController();

		activity.scrollLocked = playing;
	}
}

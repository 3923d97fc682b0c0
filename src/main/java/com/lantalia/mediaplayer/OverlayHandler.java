/*
 * Carries out PlayerOverlay's delayed display requests: each message code the overlay posts
 * becomes calls on its panels, and each panel is null-checked first. OVERLAY_SHOW and OVERLAY_HIDE
 * do nothing while the overlay's menuVisible flag is set; the other codes act regardless, and
 * unknown codes are ignored.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class OverlayHandler extends Handler {

	private final PlayerOverlay overlay;

	OverlayHandler(PlayerOverlay allOverlay) {
		this.overlay = allOverlay;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Calls each panel's plain hide(), whereas OVERLAY_HIDE below uses the conditional
		// variants.
		case PlayerOverlay.OVERLAY_SHOW : {
			if (!overlay.menuVisible) {
				if (overlay.bottomBar != null)
					overlay.bottomBar.hide();
				if (overlay.infoView != null)
					overlay.infoView.hide();
				if (overlay.rightPanel != null)
					overlay.rightPanel.hide();
				if (overlay.menuPanel != null)
					overlay.menuPanel.hide();
				overlay.hideActionBar();
				overlay.applySystemUi();
			}
			break;
		}
		case  PlayerOverlay.OVERLAY_HIDE: {
			if (!overlay.menuVisible) {
				if (overlay.bottomBar != null)
					overlay.bottomBar.hideIfPlaying();
				if (overlay.infoView != null)
					overlay.infoView.hideIfPlaying();
				if (overlay.rightPanel != null)
					overlay.rightPanel.hideIfIdle();
				if (overlay.menuPanel != null)
					overlay.menuPanel.hideIfIdle();
				 overlay.hideActionBar();
				 overlay.applySystemUi();
			}
			break;
		}
		// Posted by PlayerOverlay.setHideDelayed; a call with false cancels it before it runs.
		case PlayerOverlay.OVERLAY_HOLD: {
			if (overlay.bottomBar != null )
				overlay.bottomBar.updateAndScheduleHide();
			break;
		}
		case PlayerOverlay.OVERLAY_INFO_VISIBILITY: {
			if (overlay.infoView != null) 
				overlay.infoView.updateTitleVisibility();
			if (overlay.bottomBar != null)
				overlay.bottomBar.updateTopControls();
			break;
		}
		// The center overlay is hidden first because applySystemUi returns early while it is
		// shown.
		case PlayerOverlay.OVERLAY_UNLOCK: {
			if (overlay.centerOverlay != null)
				overlay.centerOverlay.hide();
			overlay.applySystemUi();
			break;
		}
		case PlayerOverlay.OVERLAY_SUBTITLE_VISIBILITY: {
			if (overlay.bottomBar != null) 
				overlay.bottomBar.updateSubtitleButton();
			break;
		}
		}
	}

}

/*
 * Forwards a click on the overlay's subtitle button to the overlay's PlaybackControl, asking it to
 * choose a subtitle track.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class SubtitleButtonListener implements View.OnClickListener {
	final LeftOverlayView overlayView;

	SubtitleButtonListener(LeftOverlayView leftOverlayView) {
		this.overlayView = leftOverlayView;
	}

	@Override
	public final void onClick(View v) {
		this.overlayView.controlListener.chooseSubtitleTrack();
	}
}

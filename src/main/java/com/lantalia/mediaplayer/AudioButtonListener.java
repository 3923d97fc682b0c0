/*
 * Forwards a click on the overlay's audio button to the overlay's current PlaybackControl, asking
 * it to choose an audio track.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class AudioButtonListener implements View.OnClickListener {
	final LeftOverlayView overlayView;

	AudioButtonListener(LeftOverlayView leftOverlayView) {
		this.overlayView = leftOverlayView;
	}

	@Override
	public final void onClick(View v) {
		this.overlayView.controlListener.chooseAudioTrack();
	}
}

package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Lowers speed one step, stopping at -5, which is x0.5.
 */
final class SpeedDownListener implements View.OnClickListener {
	final SpeedToolbarView toolbarView;

	SpeedDownListener(SpeedToolbarView speedToolbarView) {
		this.toolbarView = speedToolbarView;
	}

	@Override
	public final void onClick(View v) {
		if(this.toolbarView.player.getAudioLatency() > -5)
		{
			this.toolbarView.player.setAudioLatency(this.toolbarView.player.getAudioLatency() - 1);
	        this.toolbarView.updateSpeedText();
		}
	}
}

/*
 * Lowers playback speed by one step per click, down to the floor of -5 (x0.5), then refreshes the
 * label and applies the speed.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class SpeedDownListener implements View.OnClickListener {
	final SpeedToolbarView toolbarView;

	SpeedDownListener(SpeedToolbarView speedToolbarView) {
		this.toolbarView = speedToolbarView;
	}

	@Override
	public final void onClick(View v) {
		if(this.toolbarView.player.getSpeedStep() > -5)
		{
			this.toolbarView.player.setSpeedStep(this.toolbarView.player.getSpeedStep() - 1);
	        this.toolbarView.updateSpeedText();
		}
	}
}

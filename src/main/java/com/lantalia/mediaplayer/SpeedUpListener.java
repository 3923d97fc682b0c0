/*
 * Click handler for the speed-up button that refreshes the label and applies the speed through
 * updateSpeedText. Example: with limit 10, step 9 goes to 10 (x2.0) and later clicks do nothing.
 */
package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Raises speed one step unless it already equals the speed limit.
 */
final class SpeedUpListener implements View.OnClickListener {
	final SpeedToolbarView toolbarView;

	SpeedUpListener(SpeedToolbarView speedToolbarView) {
		this.toolbarView = speedToolbarView;
	}

	@Override
	public final void onClick(View v) {
		if(this.toolbarView.player.getSpeedStep() != this.toolbarView.player.getMaxSpeedStep())
		{
			this.toolbarView.player.setSpeedStep(this.toolbarView.player.getSpeedStep() + 1);
	        this.toolbarView.updateSpeedText();
		}
	}
}

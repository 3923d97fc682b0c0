/*
 * Mirrors seek bar movement into the start-time text, reading progress as a percentage of the
 * activity's defaultDuration.
 */
package com.lantalia.mediaplayer;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final CommonListDialogHandler owner;
	SeekBarProgressListener(CommonListDialogHandler dialog) {
		this.owner = dialog;
	}
	public final void onStopTrackingTouch(SeekBar seekBar) {}
	public final void onStartTrackingTouch(SeekBar seekBar) {}
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Multiplying before dividing keeps integer precision. For example, defaultDuration 200000
		// at progress 25 gives 5000000 / 100 = 50000.
		long next = owner.activity.defaultDuration * progress / 100L;
		if (owner.activity.startTimeView != null) {
			owner.activity.startTimeView.setText(CommonListActivity.formatDuration(next));
		}
	}
}

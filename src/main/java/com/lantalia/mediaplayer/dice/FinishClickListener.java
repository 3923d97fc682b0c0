/*
 * Dialog button handler that just finishes the splash activity, with no cleanup call and no saved
 * setting.
 */
package com.lantalia.mediaplayer.dice;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	FinishClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}

/*
 * Dialog button handler that closes the splash activity, calling its cleanup first so that
 * teardown runs before finish.
 */
package com.lantalia.mediaplayer.dice;

import android.content.DialogInterface;

final class CleanupExitClickListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	CleanupExitClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.cleanup();
		activity.finish();
	}

}

/*
 * Click handler that asks the owner's listener, if set, to adjust the bottom padding with false,
 * then to show the center status with 500.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class SubtitleDownClickListener implements android.view.View.OnClickListener {

	SubtitleDownClickListener(MediaCenterView mediacenterview) {
		owner = mediacenterview;
	}

	@Override
	public final void onClick(View view) {
		if(owner.listener != null)
				owner.listener.adjustBottomPadding(false);
		if(owner.listener != null)
				owner.listener.showCenterStatus(500);
	}

	final MediaCenterView owner;
}

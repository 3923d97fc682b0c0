/*
 * Key listener that never consumes a key: returning false lets the dialog handle every key, back
 * included, as it normally would.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NoOpKeyListener implements DialogInterface.OnKeyListener {
	final CommonListActivity activity ;
	NoOpKeyListener(CommonListActivity activity) {
		this.activity = activity;
	}
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return false;
	}
}

/*
 * Forwards a dialog cancel to the host ConnectInfoDialog's listener, and does nothing when that
 * listener is null.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ConnectCancelListener implements DialogInterface.OnCancelListener {
	final ConnectInfoDialog host;
	ConnectCancelListener (ConnectInfoDialog host) {
		this.host = host;
	}
	public void onCancel(DialogInterface dialog) {
		if (host.listener != null)  {
			host.listener.onCancel();
		}
	}
}

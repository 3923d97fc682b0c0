/*
 * Maps the row picked in the add-location dialog to its next step: row 0 opens a local folder
 * browser, rows 1 to 3 open the connection dialog for Samba, FTP or HTTP; any other index does
 * nothing.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ProtocolChoiceListener implements DialogInterface.OnClickListener {
	final MediaPathActivity activity;

	ProtocolChoiceListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
			case 0:
				MediaPathActivity.showNewPathBrowser(this.activity);
				break;
			case 1:
				MediaPathActivity.showAddConnectionDialog(this.activity, ConnectionType.Samba);
				break;
			case 2:
				MediaPathActivity.showAddConnectionDialog(this.activity, ConnectionType.Ftp);
				break;
			case 3:
				MediaPathActivity.showAddConnectionDialog(this.activity, ConnectionType.Http);
				break;
		}
	}
}

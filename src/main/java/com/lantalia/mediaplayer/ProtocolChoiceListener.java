package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Which follows the dialog item order: 0 local, 1 Samba, 2 FTP, 3 HTTP; any other index is
 * ignored.
 */
final class ProtocolChoiceListener implements DialogInterface.OnClickListener {
	final MediaPathActivity activity;

	ProtocolChoiceListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
			case 0:
				this.activity.showLocalPathChooser();
				break;
			case 1:
				this.activity.showConnectionEditor(ConnectionType.Samba);
				break;
			case 2:
				this.activity.showConnectionEditor(ConnectionType.Ftp);
				break;
			case 3:
				this.activity.showConnectionEditor(ConnectionType.Http);
				break;
		}
	}
}

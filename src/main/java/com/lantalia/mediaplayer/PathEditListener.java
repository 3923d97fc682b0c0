package com.lantalia.mediaplayer;

/**
 * Save appends a new path and Connect overwrites the selected one; a null save adds nothing.
 */
final class PathEditListener implements ConnectionListener {
	final MediaPathActivity activity;

	PathEditListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onCancel() {
		this.activity.setView();
	}

	@Override
	public final void onSave(ConnectionInfo connectionInfo) {
		if (connectionInfo != null) {
			MediaPathActivity.mediaPathStore.addPath(connectionInfo);
			this.activity.reloadPathList();
		}
		this.activity.setView();
	}

	@Override
	public final void onConnect(ConnectionInfo connectionInfo) {
		if (this.activity.selectedItem != null) {
			MediaPathActivity.mediaPathStore.setPath(this.activity.selectedItem.index, connectionInfo);
			this.activity.reloadPathList();
		}
		this.activity.setView();
	}
}

/*
 * Receives the result of the connection edit dialog for MediaPathActivity: onSave appends a new
 * connection, onConnect overwrites the one at the selected item's position, and every outcome
 * clears the selection.
 */
package com.lantalia.mediaplayer;

final class PathEditListener implements ConnectionListener {
	final MediaPathActivity activity;

	PathEditListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onCancel() {
		MediaPathActivity.clearSelectedItem(this.activity);
	}

	@Override
	public final void onSave(ConnectionInfo connectionInfo) {
		// A null result adds nothing and skips the reload.
		if (connectionInfo != null) {
			MediaPathActivity.mediaPathStore.addConnection(connectionInfo);
			this.activity.reloadPathList();
		}
		MediaPathActivity.clearSelectedItem(this.activity);
	}

	@Override
	public final void onConnect(ConnectionInfo connectionInfo) {
		if (this.activity.selectedItem != null) {
			MediaPathActivity.mediaPathStore.setConnection(this.activity.selectedItem.position, connectionInfo);
			this.activity.reloadPathList();
		}
		MediaPathActivity.clearSelectedItem(this.activity);
	}
}

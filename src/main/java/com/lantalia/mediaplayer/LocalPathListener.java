/*
 * Handles the result of a local folder browser opened from MediaPathActivity: a chosen path
 * replaces the connection at the selected item's position, and both outcomes clear the selection
 * afterwards.
 */
package com.lantalia.mediaplayer;

final class LocalPathListener implements FileSelectionListener {
	final MediaPathActivity activity;

	LocalPathListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onCancel() {
		MediaPathActivity.clearSelectedItem(activity);
	}

	@Override
	public final void onSelect(String selection) {
		// With no selected item the chosen path is dropped; the selection is cleared anyway.
		if (this.activity.selectedItem != null) {
			ConnectionInfo connectionInfo = new ConnectionInfo(ConnectionType.Local, selection);
			MediaPathActivity.mediaPathStore.setConnection(this.activity.selectedItem.position, connectionInfo);
			this.activity.reloadPathList();
		}
		MediaPathActivity.clearSelectedItem(activity);
	}
}

package com.lantalia.mediaplayer;

/**
 * Replaces the selected path with a local folder and then returns to the main view even when
 * nothing is selected.
 */
final class LocalPathListener implements FileSelectionListener {
	final MediaPathActivity activity;

	LocalPathListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onCancel() {
		activity.setView();
	}

	@Override
	public final void onSelect(String selection) {
		if (this.activity.selectedItem != null) {
			ConnectionInfo connectionInfo = new ConnectionInfo(ConnectionType.Local, selection);
			MediaPathActivity.mediaPathStore.setPath(this.activity.selectedItem.index, connectionInfo);
			this.activity.reloadPathList();
		}
		activity.setView();
	}
}

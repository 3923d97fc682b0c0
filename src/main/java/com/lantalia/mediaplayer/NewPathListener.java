package com.lantalia.mediaplayer;

/**
 * Adds a local path unless it matches one of the first localPathCount entries; the comparison is
 * exact string equality.
 */
final class NewPathListener implements FileSelectionListener {
	final MediaPathActivity activity;

	NewPathListener(MediaPathActivity mediaPathActivity) {
		this.activity = mediaPathActivity;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onSelect(String path) {
		boolean exists = false;
		for (int i = 0; i < this.activity.localPathCount; i++) {
			String pathItem = MediaPathActivity.mediaPathStore.getConnection(i).url;
			if (pathItem.equals(path)) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			ConnectionInfo info = new ConnectionInfo(ConnectionType.Local, path);
			MediaPathActivity.mediaPathStore.addConnection(info);
			this.activity.reloadPathList();
		} else {
			MediaPathActivity.showSamePathAlert(activity);
		}
	}
}

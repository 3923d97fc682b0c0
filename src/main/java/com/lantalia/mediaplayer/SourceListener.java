/*
 * Receives the outcome of a file selection for the current item of a MediaFileList.
 */
package com.lantalia.mediaplayer;

final class SourceListener implements FileSelectionListener {
	
	final MediaFileList fileList;
	
	SourceListener(MediaFileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public final void onCancel() {
		// On cancel, the current item's subtitle path is cleared. Any failure is ignored.
		try {
			// A null list, or an index not below the size, leaves everything unchanged.
			if (fileList.fileItems != null && fileList.fileItems.size() > fileList.currentIndex) {
				MediaFileRouter mediafile = (MediaFileRouter)fileList.fileItems.get(fileList.currentIndex);
				mediafile.setSubtitlePath("", true);
				return;
			}
		} catch (Exception exception) {}
	}

	@Override
	public final void onSelect(String s) {
		try {
			// The listener gets the path first, then the current item is replayed; an exception
			// from either is swallowed.
			fileList.listener.onSubtitleSelected(s);
			fileList.replayCurrent();
		} catch (Exception exception) {}
	}
}

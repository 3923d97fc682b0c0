package com.lantalia.mediaplayer;

/**
 * Callbacks from a media file list about playback, navigation, connection and refresh events.
 */
public interface ListEvents {
	
	public abstract void onUpdate();
	
	public abstract void onItemOpened(MediaFileRouter mediafile);

	public abstract void onFileOpened(String mediafile);

	public abstract void onStop();

	/**
	 * Gives the list and the item taken out of it.
	 */
	public abstract void onItemRemoved(MediaFileList mediafilelist, MediaFileRouter mediafile);

	public abstract void onListEmpty();

	/**
	 * Gives the list and its new player index.
	 */
	public abstract void onPlayerIndexChanged(MediaFileList mediafilelist, int i);

	public abstract void onItemPlayed(MediaFileList mediafilelist, MediaFileRouter mediafile);

	public abstract void onStatusChanged(String path);
	
	public abstract void onDirectoryChanged();
	
	public abstract void onPathChanged(String path);
	
	public abstract void onConnectionLost();
	
	public abstract void onRefreshComplete();
}

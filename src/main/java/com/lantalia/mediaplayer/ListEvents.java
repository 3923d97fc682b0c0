/*
 * Declares the callbacks through which a list reports events and requests to its owner.
 * Implementers receive the MediaFileList or MediaFileRouter involved as arguments where one
 * applies.
 */
package com.lantalia.mediaplayer;

public interface ListEvents {
	
	public abstract void onBucketsChanged();
	
	public abstract void onFileInfoRequested(MediaFileRouter mediafile);

	public abstract void onSubtitleSelected(String subtitlePath);

	public abstract void onWifiRequired();

	/**
	 * Gives the list and the item to delete.
	 */
	public abstract void onDeleteRequested(MediaFileList mediafilelist, MediaFileRouter mediafile);

	public abstract void onConnectError();

	public abstract void onPlayerChoiceRequested(MediaFileList mediafilelist, int decoderCode);

	public abstract void onStartPositionRequested(MediaFileList mediafilelist, MediaFileRouter mediafile);

	public abstract void onStatusChanged(String path);
	
	public abstract void onDirectoryChanged();
	
	/**
	 * Carries only the path to play, not the list or the item.
	 */
	public abstract void onPlayRequested(String path);
	
	public abstract void onConnectionLost();
	
	public abstract void onRefreshComplete();
}

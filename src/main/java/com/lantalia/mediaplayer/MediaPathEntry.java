package com.lantalia.mediaplayer;

/**
 * The static data for a simple list item holding a connection.
 */
public final class MediaPathEntry implements MediaPathItem {
	final MediaPathActivity activity;
	
	public  boolean selected;
	public  ConnectionInfo info;
	public  int position;
	
	/**
	 * The entry always starts unselected; pos is kept as given and not checked against the list.
	 */
	public MediaPathEntry(MediaPathActivity activity, ConnectionInfo info, int pos) {
		this.activity = activity;
		this.selected = false;
		this.info = info;
		this.position = pos;
	}
	
	@Override
	public final boolean isSection() { return false; }
}

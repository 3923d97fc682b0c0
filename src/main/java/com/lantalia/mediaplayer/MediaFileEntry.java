package com.lantalia.mediaplayer;

/**
 * One video row of the media store list: its title, its size in bytes as text and its media id.
 */
final class MediaFileEntry {
	final MediaListActivity activity;
	/**
	 * The size is kept as the text it was given, and no parsing happens here.
	 */
	public MediaFileEntry(MediaListActivity activity, String album, String id, String title, String path, String size, String dateAdded) {
		this.activity = activity;
		this.id = id;
		this.title = title;
		this.size = size;
	}
	public String id;
	public String title;
	public String size;
}

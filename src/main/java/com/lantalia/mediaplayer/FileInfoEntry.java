/*
 * Holds one title and value pair for the file information list shown by FileInfoAdapter.
 */
package com.lantalia.mediaplayer;

final class FileInfoEntry{
	final CommonListActivity activity;
	public FileInfoEntry(CommonListActivity activity, String key, String val){
		this.activity = activity;
		this.title = key;
		this.value = val;
	}
	public String title;
	public String value;
}

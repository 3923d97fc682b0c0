/*
 * Handles a choice in the action-bar list. It saves the chosen position under BUCKET_POSITION,
 * points the entry of the currently selected page at that folder, and reloads it.
 */
package com.lantalia.mediaplayer;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;

final class BucketNavigationListener implements ActionBar.OnNavigationListener{
	final CommonListActivity activity;
	BucketNavigationListener(CommonListActivity activity) {
		this.activity = activity;
	}
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		SharedPreferences sp = activity.getSharedPreferences(
				"DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("BUCKET_POSITION", itemPosition);
		editor.commit();
		MediaFileList entry = CommonListActivity.getEntry(CommonListActivity.m_selected_item);
		// Position 0 is the all-media item and clears the folder. If the folder is already empty,
		// it returns early and skips the reload.
		if(itemPosition==0){
			String currentPath = entry.getCurrentPath();
			if(currentPath==null || currentPath.length()<=0)return true;
			entry.changeFolder("");
		}else{
			String[] bucketNames = activity.bucket.getBucketNames();
			// The names are fetched again; index i holds folder i-1 of loadBucketList(false),
			// because slot 0 holds the all-media label.
			entry.changeFolder(bucketNames[itemPosition]);
		}
		entry.reload();
		return true;
	}	
}

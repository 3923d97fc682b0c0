package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

public final class BucketPageChangeListener implements android.support.v4.view.ac {
	final CommonListActivity activity;
	public BucketPageChangeListener(CommonListActivity activity) {
		this.activity = activity;
	}
	// Called with the newly selected page
	@Override
	public void a(int position) {
		CommonListActivity.currentIndex = position;
		if(CommonListActivity.entries!=null){
			MediaFileList entry = CommonListActivity.getEntry(CommonListActivity.currentIndex);
			entry.notifyFolderChanged();
			entry.notifyPlayStateChanged();
		}	
		SharedPreferences sp = activity.hostContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = sp.edit();	
		editor.putInt("listview_currentindex", CommonListActivity.currentIndex);
		editor.commit();	
	}
	@Override
	public void a(int position, float offset) {

	}
	@Override
	public void b(int state) {
	    
	}
}

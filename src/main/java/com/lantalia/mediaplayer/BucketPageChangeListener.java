/*
 * Reacts when the pager settles on a page. It records the page as
 * CommonListActivity.m_selected_item, calls notifyFolderChanged and notifyPlayStateChanged on that
 * page's entry, and saves the index under listview_currentindex.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

public final class BucketPageChangeListener implements ViewPager.OnPageChangeListener {
	final CommonListActivity activity;
	public BucketPageChangeListener(CommonListActivity activity) {
		this.activity = activity;
	}
	// Called with the newly selected page
	@Override
	public void onPageSelected(int position) {
		// This is set before getEntry, so the lookup below, and the click and menu handlers that
		// read m_selected_item, all use the new page.
		CommonListActivity.m_selected_item = position;
		// When pList is null the notifications are skipped, but the index is still saved.
		if(CommonListActivity.pList!=null){
			MediaFileList entry = CommonListActivity.getEntry(CommonListActivity.m_selected_item);
			entry.notifyFolderChanged();
			entry.notifyPlayStateChanged();
		}	
		SharedPreferences sp = activity.hostContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = sp.edit();	
		editor.putInt("listview_currentindex", CommonListActivity.m_selected_item);
		editor.commit();	
	}
	/**
	 * Scroll progress is not used; only the final selection matters.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}
	@Override
	public void onPageScrollStateChanged(int state) {
	    
	}
}

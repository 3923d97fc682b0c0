package com.lantalia.mediaplayer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class BucketPagerAdapter extends FragmentPagerAdapter {
    final Context context;
    final CommonListActivity activity;
	public BucketPagerAdapter(CommonListActivity activity, FragmentManager fm, Context context) {
	    super(fm);
	    this.activity = activity;
	    this.context = context;
	}
	@Override
	public int getCount() {
	    // The number of pages comes from the shared m_select_maxcount, so it must be updated before
	    // the pager refreshes.
	    return CommonListActivity.m_select_maxcount;
	}
	@Override
	public Fragment getItem(int position) {
	    return BucketPageFragment.newInstance(position);
	}
}

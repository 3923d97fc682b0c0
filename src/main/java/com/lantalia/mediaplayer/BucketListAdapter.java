/*
 * Supplies rows for a spinner-style folder list. The closed view shows only a folder name, while
 * each dropdown row shows the name plus a count taken from a parallel array. Both views reuse the
 * passed-in row when there is one, and otherwise inflate one of two row layouts chosen by
 * MediaHelper.isSdkAtLeast(14).
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

public final class BucketListAdapter extends ArrayAdapter {
	/**
	 * Parallel to counts: counts[i] is shown beside names[i]. The superclass also gets this array,
	 * so the row count follows names.length.
	 */
	String[] names;
	int[] counts;
	final CommonListActivity activity;
	public BucketListAdapter(CommonListActivity activity, Context context, String[] names, int[] counts){
		super(context, android.R.layout.simple_spinner_dropdown_item, names);
		this.activity = activity;
		this.names = names;
		this.counts = counts;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(MediaHelper.isSdkAtLeast(14)){
				convertView = vi.inflate(R.layout.layout_bucketlist, null);
			}else{
				convertView = vi.inflate(R.layout.layout_bucketlist_lowhoneycomb, null);				
			}
		}
		// Any exception here is ignored, so the row is returned with whatever text it already
		// held; this includes counts being shorter than names, which throws an index error. For
		// example, a count of 12 is shown as "12".
		try{
			TextView title  = (TextView) convertView.findViewById(R.id.title);
			TextView count  = (TextView) convertView.findViewById(R.id.count);
			// getView hides the count view, so the dropdown row turns it back on.
			count.setVisibility(View.VISIBLE);
			String strTitle = names[position];
			String strCount = counts[position]+"";
			title.setText(strTitle);
			count.setText(strCount);
		}catch(Exception e){
			
		}
		return convertView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(MediaHelper.isSdkAtLeast(14)){
	            convertView = vi.inflate(R.layout.layout_bucketlist, null);
			}else{
				convertView = vi.inflate(R.layout.layout_bucketlist_lowhoneycomb, null);				
			}
		}
		try{
			TextView title  = (TextView) convertView.findViewById(R.id.title);
			TextView count  = (TextView) convertView.findViewById(R.id.count);
			title.setText(names[position]);
			// The closed spinner shows only the name, so the count view takes no space.
			count.setVisibility(View.GONE);
		}catch(Exception e){

		}
		return convertView;
	}

}

/*
 * Shows a list of FileInfoEntry pairs. Each listfileinfo_row puts the entry's title in its name
 * view and its value in its value view.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

final class FileInfoAdapter extends ArrayAdapter{
	final CommonListActivity activity;
	private ArrayList entries;
	public FileInfoAdapter(CommonListActivity activity, Context context, ArrayList entries){
		super(context, R.layout.listfileinfo_row, entries);
		this.activity = activity;
		this.entries = entries;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; a new one is inflated only when none is passed in.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listfileinfo_row, null);
		}
		
		FileInfoEntry item = (FileInfoEntry) 	entries.get(position);
		// Null entries and missing views are skipped, so such a row keeps any text from its
		// previous use.
		if (item != null) {
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView value = (TextView) v.findViewById(R.id.value);
			if (name != null) {
				name.setText(item.title);
			}
			if (value != null) {
				value.setText(item.value);
			}
		}
		return v;
	}
	
}

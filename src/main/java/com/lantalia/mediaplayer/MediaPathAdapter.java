/*
 * Builds list rows for a mix of section headers and connection entries, inflating a fresh row on
 * every call instead of reusing convertView. Headers become non-long-clickable rows styled by the
 * saved theme, and entries show their connection's url.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

/**
 * The more complicated type of adapter, adding section header items in 
 * addition to simple static entries.
 */
final class MediaPathAdapter extends ArrayAdapter {
	final MediaPathActivity activity;
	
	private Context context;

	private ArrayList items;
	
	private LayoutInflater inflater;

	public MediaPathAdapter(MediaPathActivity activity, Context context, ArrayList itemArray) {
		super(context, 0, itemArray);
		this.activity = activity;

		this.context = context;
		this.items = itemArray;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Items are cast to MediaPathItem. A null item returns convertView unchanged, which may be
		// a recycled row or null.
		MediaPathItem item = (MediaPathItem)items.get(position);
		if (item != null) {
			if (item.isSection()) {
				SectionHeader header = (SectionHeader)item;
				convertView = inflater.inflate(R.layout.list_item_section, null);

				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				
				final TextView sectionView = (TextView) convertView.findViewById(R.id.list_item_section_text);
				
				// The theme is read from DICE_SETTINGS each time a header is built and defaults to
				// Light. Light shades the row background light gray, and any other value colors
				// the header text light gray instead.
				SharedPreferences settings = activity.getSharedPreferences("DICE_SETTINGS", 0);
				String theme = settings.getString("theme", "Light");
				if(theme.equals("Light")){
					convertView.setBackgroundColor(Color.LTGRAY);
				} else {
					sectionView.setTextColor(Color.LTGRAY);
				}

				sectionView.setText(header.getText());
			} else {
				MediaPathEntry entry = (MediaPathEntry)item;
				convertView = inflater.inflate(R.layout.list_item_entry, null);

				final View drawableView = convertView.findViewById(R.id.list_item_entry_drawable);

				final TextView titleView = (TextView) convertView.findViewById(R.id.list_item_entry_title);
				// The title view is null-checked, so a layout lacking it yields a row without text
				// instead of a crash.
				if (titleView != null) {
					titleView.setText(entry.info.url);
				}

			}
		}
		return convertView;
	}
}

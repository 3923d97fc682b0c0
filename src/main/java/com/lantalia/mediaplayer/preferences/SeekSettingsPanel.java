/*
 * Builds the seek settings page and binds it to stored values. The constructor loads the seek
 * interval and gesture-seek range from DICE_SETTINGS, defaulting to 15 seconds and "300000".
 * createView inflates a phone or tablet layout when no view is passed, sets each widget from those
 * fields, then attaches SeekIntervalListener and RangeSelectedListener. Those listeners write
 * changes back into the package-visible fields and preferences, and they call the SettingsListener
 * given to setListener. They read that field on each change, so it can be set before or after
 * createView.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

public final class SeekSettingsPanel implements SettingsPage {

	Context context;
	int seekIntervals = 15;
	String gestureRange = "300000";
	private SeekBar timeBar;
	private Spinner rangeSpinner;
	TextView timeText;
	
	SettingsListener listener = null;
	
	public SeekSettingsPanel(Context context) {
		this.context = context;
		SharedPreferences sharedPrefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		seekIntervals = sharedPrefs.getInt("seek_intervals", seekIntervals);
		gestureRange = sharedPrefs.getString("gestureseek_ranges", gestureRange);
	}

	// find the index of the setting which matches the current gesture range
	private int findRangeIndex() {
		String[] values = 
		context.getResources().getStringArray(R.array.gestureseek_ranges_value);
		if (values != null) {
			for (int i = 0; i < values.length; ++i)
				if (gestureRange.equals(values[i])) {
					return i;
				}
		}
		
		// When the saved value is not in the array, the first range is selected.
		return 0;
	}
	
	@Override
	public final View createView(View v) {		
		// A view that is passed in is reused and only rebound; null means a new one is inflated.
		if (v == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if(!MediaHelper.isTablet()) {
				v = li.inflate(R.layout.layout_seek, null);
			} else {
				v = li.inflate(R.layout.layout_seek_honeycomb, null);
			}
		}		
		
		if (v != null) {
			timeBar = (SeekBar)v.findViewById(R.id.seek_button_time_progress);
			timeText = (TextView)v.findViewById(R.id.seek_button_time_textview); 
			rangeSpinner= (Spinner)v.findViewById(R.id.gestureseek_range_spinner);
								
			timeBar.setMax(55);  // SeekBar min is 0, set min 5 in onProgressChanged()
			// Turns seconds back into progress, the reverse of SeekIntervalListener; e.g. 15
			// seconds is progress 10.
			timeBar.setProgress(seekIntervals-5);
			// Attached after setProgress, so setting the initial value does not reach the
			// listener.
			timeBar.setOnSeekBarChangeListener(new SeekIntervalListener(this));
			timeText.setText(Integer.toString(seekIntervals) + " sec");
								
			String[] range = context.getResources().getStringArray(R.array.gestureseek_ranges);
			// The spinner shows the display labels; RangeSelectedListener maps the chosen position
			// to the value array.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, range);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
			rangeSpinner.setAdapter(adapter);
			rangeSpinner.setSelection(findRangeIndex());
			rangeSpinner.setOnItemSelectedListener(new RangeSelectedListener(this));
		}
	
		return v;
	}

	@Override
	public final void setListener(SettingsListener l) {
		listener = l;
	}
}

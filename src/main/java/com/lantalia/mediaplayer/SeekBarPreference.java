/*
 * Shows a dialog preference holding an integer, with a large centered label above a SeekBar. The
 * constructor reads the optional suffix text, defaultValue and max from the android attribute
 * namespace, and loads the persisted value when persistence is on. onCreateDialogView builds the
 * views, and onBindDialogView then sets the bar's range and position. Each progress change updates
 * the label, stores currentValue, persists it at once rather than when the dialog closes, and
 * notifies change listeners.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private SeekBar seekBar;
	private TextView valueText;
	private Context context;
	private String suffix;
	private int defaultValue, maxValue, currentValue = 0;

	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
		
		// Null when the attribute is absent, and then the label shows the bare number.
		suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		defaultValue =  attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		if (shouldPersist()) {
			// Falls back to the defaultValue attribute when nothing has been persisted yet.
			currentValue = getPersistedInt(defaultValue);
		}
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		// This depends on onCreateDialogView having already created seekBar, which the dialog does
		// before binding.
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
	}

	@Override
	protected View onCreateDialogView()
	{
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);

		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		valueText.setTextSize(32);
		params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueText, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
		return layout;
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
	{
		String text = String.valueOf(value);
		// With value 40 and suffix "%" the label reads "40%".
		valueText.setText(suffix == null? text:text.concat(suffix));
		currentValue = value;
		if (shouldPersist()) {
			persistInt(value);
		}
		callChangeListener(Integer.valueOf(value));
	}

	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// On restore, reads the stored value, falling back to the defaultValue attribute;
			// without persistence it starts at 0.
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			// The framework-supplied default is cast straight to Integer, so it must be an
			// Integer.
			currentValue = (Integer)defaultValue;
		}
	}
}

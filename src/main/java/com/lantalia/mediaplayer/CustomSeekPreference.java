/*
 * Presents the seek time settings in a dialog without buttons, whose content SeekSettingsPanel
 * fills in from a phone or tablet layout.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.preferences.SeekSettingsPanel;

public class CustomSeekPreference extends DialogPreference {

	public CustomSeekPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// MediaHelper.isTablet decides at construction which of the two layouts gets inflated.
		if (!MediaHelper.isTablet()) {
			setDialogLayoutResource(R.layout.layout_seek);
		} else {
			setDialogLayoutResource(R.layout.layout_seek_honeycomb);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		View newView = view;
		if (newView != null) {
			// The view returned by the panel replaces the inflated one before the base class binds
			// it.
			newView = (new SeekSettingsPanel(getContext())).createView(view);
		}
		super.onBindDialogView(newView);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		builder.setTitle(R.string.seek_time_title);
		// Passing null text drops the default positive and negative buttons.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
	}
}

/*
 * Shows the gesture settings in a dialog with no buttons, using a separate layout on tablets and
 * building its content with GesturePage.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.preferences.GesturePage;

public class CustomGesturePreference extends DialogPreference {

	public CustomGesturePreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is chosen once, when the preference is constructed.
		if (!MediaHelper.isTablet()) {
			setDialogLayoutResource(R.layout.layout_gesture);
		} else {
			setDialogLayoutResource(R.layout.layout_gesture_honeycomb);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		View newView = view;
		if (newView != null) {
			// createView gets the inflated layout, and the view it returns is what the base class
			// binds.
			newView = (new GesturePage(getContext())).createView(view);
		}
		super.onBindDialogView(newView);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		builder.setTitle(R.string.settings_gesture_title);
		// Null text clears the OK and Cancel buttons that DialogPreference sets up.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
	}
}

/*
 * Builds the gesture settings view: an on/off checkbox, a row spinner and left and right option
 * spinners. The constructor loads four values from DICE_SETTINGS. createView binds the widgets to
 * them and attaches one listener object per widget; each holds this page and writes its change to
 * the page's fields, the preferences and the SettingsListener. refreshVisibility shows or hides
 * the controls other than the checkbox to match gestureEnabled.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

public final class GesturePage implements SettingsPage {
  Context context = null;

  private Spinner rowSpinner = null;
  private TextView rowOptionText = null;
  private Spinner leftSpinner = null;
  private Spinner rightSpinner = null;
  private TextView leftOptionText = null;
  private TextView rightOptionText = null;

  /**
   * Defaults when nothing is saved: gestures on, row 1, left option 1, right option 2; the ints
   * are spinner positions.
   */
  boolean gestureEnabled = true;
  int gestureRow = 1;
  int leftOption = 1;
  int rightOption = 2;

  SettingsListener listener = null;

  public GesturePage(Context context) {
    this.context = context;
    SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    // Each value is read under the same key its listener writes, so a change carries over into the
    // next page built.
    gestureEnabled = pref.getBoolean("gesture_use", true);
    gestureRow = pref.getInt("gestureseek_row", gestureRow);
    leftOption = pref.getInt("gesture_left_options", leftOption);
    rightOption = pref.getInt("gesture_right_options", rightOption);
  }

  /**
   * Needs createView to have found the widgets first; before that the fields are null and this
   * throws NullPointerException.
   */
  final void refreshVisibility() {
    if (gestureEnabled) {
      rowOptionText.setVisibility(View.VISIBLE);
      leftSpinner.setVisibility(View.VISIBLE);
      rightSpinner.setVisibility(View.VISIBLE);
      leftOptionText.setVisibility(View.VISIBLE);
      rightOptionText.setVisibility(View.VISIBLE);
      rowSpinner.setVisibility(View.VISIBLE);
      rowOptionText.setVisibility(View.VISIBLE);
    } else {
      rowOptionText.setVisibility(View.GONE);
      leftSpinner.setVisibility(View.GONE);
      rightSpinner.setVisibility(View.GONE);
      leftOptionText.setVisibility(View.GONE);
      rightOptionText.setVisibility(View.GONE);
      rowSpinner.setVisibility(View.GONE);
      rowOptionText.setVisibility(View.GONE);
    }
  }

  @Override
  public final View createView(View container) {
    if (null == container) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (!MediaHelper.isTablet())
        container = inflater.inflate(R.layout.layout_gesture, null);
      else
        container = inflater.inflate(R.layout.layout_gesture_honeycomb, null);
    }

    if (null != container) {
      CheckBox gestureCheck = (CheckBox) container.findViewById(R.id.display_gestureseek_checkbox);
      rowSpinner = (Spinner) container.findViewById(R.id.display_gesture_row_spinner);
      rowOptionText = (TextView) container.findViewById(R.id.display_gesture_option_row);
      leftSpinner = (Spinner) container.findViewById(R.id.display_gesture_left_spinner);
      rightSpinner = (Spinner) container.findViewById(R.id.display_gesture_right_spinner);
      leftOptionText = (TextView) container.findViewById(R.id.display_gesture_option_left);
      rightOptionText = (TextView) container.findViewById(R.id.display_gesture_option_right);

      // The state is set before the toggle listener is attached, so showing the page neither saves
      // nor notifies.
      gestureCheck.setChecked(gestureEnabled);
      gestureCheck.setText(R.string.gesture_use_title);
      gestureCheck.setOnCheckedChangeListener(new GestureToggleListener(this));

      String[] array = context.getResources().getStringArray(R.array.gesture_settings_row);
      ArrayAdapter<String> rowAdapter = new ArrayAdapter<String>(context,
          android.R.layout.simple_spinner_item, array);
      rowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

      rowSpinner.setAdapter(rowAdapter);
      // Saved row, left and right values are used directly as spinner positions into their string
      // arrays.
      rowSpinner.setSelection(gestureRow);
      rowSpinner.setOnItemSelectedListener(new GestureRowSpinnerListener(this));

      array = context.getResources().getStringArray(R.array.gesture_settings_column);
      ArrayAdapter<String> colAdapter1 = new ArrayAdapter<String>(context,
          android.R.layout.simple_spinner_item, array);
      colAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      leftSpinner.setAdapter(colAdapter1);
      leftSpinner.setSelection(leftOption);
      leftSpinner.setOnItemSelectedListener(new GestureLeftSpinnerListener(this));

      // Both column spinners share one adapter, so they offer the same options from
      // gesture_settings_column.
      rightSpinner.setAdapter(colAdapter1);
      rightSpinner.setSelection(rightOption);
      rightSpinner.setOnItemSelectedListener(new GestureRightSpinnerListener(this));

      // Applies the loaded on/off state to the other controls now that the widgets are bound.
      refreshVisibility();
    }

    return container;
  }

  @Override
  public final void setListener(SettingsListener listener) {
    this.listener = listener;
  }

}

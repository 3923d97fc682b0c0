/*
 * Builds and drives the display settings view for rotation, screen size and brightness. The
 * constructor loads current values from DICE_SETTINGS and the system brightness settings into
 * package-visible fields. createView binds widgets to those fields and attaches listener objects
 * that share this page, write changes back to the fields and preferences, and call
 * refreshBrightness or the SettingsListener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

public final class DisplaySettingsPage implements SettingsPage {
  /**
   * The listener classes read and write these fields directly; the two widgets stay null until
   * createView runs.
   */
  Context context = null;
  SeekBar brightnessSeek = null;
  TextView brightnessText = null;

  String rotation = null;
  int screenSize = 0;
  boolean brightnessAuto = false;
  int brightness = 255;

  SettingsListener listener = null;

  public DisplaySettingsPage(Context context) {
    this.context = context;

    SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    rotation = pref.getString("rotation", "sensorLandscape");
    // Screen size is stored as a string and parsed here; a stored value that is not a number makes
    // parseInt throw out of the constructor.
    screenSize = Integer.parseInt(pref.getString("screen_size", "0"));

    try {
      // If the system has no brightness mode setting, the whole block is skipped, leaving auto off
      // and brightness 255 even when saved values exist.
      int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
      brightnessAuto = (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) ? false : true;
      // A saved mode overrides the system one; the system mode only serves as the default.
      mode = pref.getInt("dice_brightMode", mode);
      brightnessAuto = (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) ? true : false;
      int init = 255;
      try {
        init = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
      } catch (Settings.SettingNotFoundException e) {
      }
      brightness = pref.getInt("dice_brightValue", init);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the index of rotation in values, or 0 when rotation is null, not found, or any
   * exception occurs.
   */
  private int indexOfRotation(String[] values) {
    try {
      int pos = 0;
      if (null != rotation) {
        for (int i = 0; i < values.length; ++i) {
          if (values[i].equals(rotation)) {
            pos = i;
            break;
          }
        }
      }
      return pos;
    } catch (Exception e) {
      return 0;
    }
  }

  final void refreshBrightness() {
    // Integer percent of 0..255, rounded down: brightness 128 gives 12800 / 255 = 50, shown as
    // "50%".
    int percent = (100 * brightness) / 255;
    String text = String.format("%d%%", percent);
    if (null != brightnessText)
      brightnessText.setText(text);
    if (null != listener)
      listener.onBrightnessChanged(brightness);
  }

  @Override
  public final View createView(View container) {
    // A null container means inflating a fresh layout chosen by whether the device counts as a
    // tablet; a given container is only rebound.
    if (null == container) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (!MediaHelper.isTablet())
        container = inflater.inflate(R.layout.layout_display, null);
      else
        container = inflater.inflate(R.layout.layout_display_honeycomb, null);
    }

    if (null != container) {
      Spinner rotationSpinner = (Spinner) container.findViewById(R.id.display_rotation_spinner);
      Spinner sizeSpinner = (Spinner) container.findViewById(R.id.display_size_spinner);
      CheckBox brightnessMode = (CheckBox) container.findViewById(R.id.display_brightness_checkbox);
      brightnessSeek = (SeekBar) container.findViewById(R.id.display_brightness_progress);
      brightnessText = (TextView) container.findViewById(R.id.display_brightness_text);

      String[] array = context.getResources().getStringArray(R.array.rotations);
      ArrayAdapter<String> rotAdapter = new ArrayAdapter<String>(context,
          android.R.layout.simple_spinner_item, array);
      rotAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      // rotations holds the shown labels and rotations_value the stored values, matched by index,
      // so the stored value's position picks the spinner row.
      int rotationPos = indexOfRotation(context.getResources().getStringArray(R.array.rotations_value));

      rotationSpinner.setAdapter(rotAdapter);
      rotationSpinner.setSelection(rotationPos);
      rotationSpinner.setOnItemSelectedListener(new RotationSpinnerListener(this));

      if (MediaHelper.isSdkApi8()) {
        rotationSpinner.setEnabled(false);
      }

      array = context.getResources().getStringArray(R.array.screen_sizes);
      ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(context,
          android.R.layout.simple_spinner_item, array);
      sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      sizeSpinner.setAdapter(sizeAdapter);
      sizeSpinner.setSelection(screenSize);
      sizeSpinner.setOnItemSelectedListener(new ScreenSizeSpinnerListener(this));

      brightnessMode.setOnCheckedChangeListener(new BrightnessModeListener(this));
      // The seek bar covers brightness 30..255, offset by the minimum of 30.
      brightnessSeek.setMax(255 - 30);
      // Set before the seek listener is attached, so this saves nothing; brightness 255 gives
      // progress 225.
      brightnessSeek.setProgress(brightness - 30);
      brightnessSeek.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

      // The mode listener is already attached, so if setChecked changes the box's state it runs
      // BrightnessModeListener, which saves the mode and notifies the listener.
      if (brightnessAuto) {
        brightnessMode.setChecked(true);
        brightnessSeek.setVisibility(View.GONE);
        brightnessText.setVisibility(View.GONE);
      } else {
        brightnessMode.setChecked(false);
        brightnessSeek.setVisibility(View.VISIBLE);
        brightnessText.setVisibility(View.VISIBLE);
        refreshBrightness();
      }
    }

    return container;
  }

  @Override
  public final void setListener(SettingsListener listener) {
    this.listener = listener;
  }

}

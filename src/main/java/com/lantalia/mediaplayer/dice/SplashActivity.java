package com.lantalia.mediaplayer.dice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.lantalia.mediaplayer.DiceLoadLibrary;

/**
 * Start of the app. Checks the codec library, shows the switching info while DICE_SETTINGS "show_switchinginfo" is true, then
 * opens the media list, or the player for a media file or stream sent by another app.
 */
public class SplashActivity extends Activity {

	/**
	 * This is null until the dialog is shown, and null again after cleanup.
	 */
	private AlertDialog switchingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets up the codec library choice; a device the codec library cannot run on can only exit.
		if (!DiceLoadLibrary.checkFFMpeg(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.codec_unsupported_message);
			builder.setPositiveButton(R.string.exit_menu_title, new FinishClickListener(this));
			builder.setCancelable(false);
			builder.show();
		} else if (getSharedPreferences("DICE_SETTINGS", MODE_PRIVATE).getBoolean("show_switchinginfo", true))
			showSwitchingInfo();
		else
			proceed();
	}

	private void showSwitchingInfo() {
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_exit_checkbox, null);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.exitcheckbox);
		checkBox.setText(R.string.popup_do_not_ask_again);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.switching_info_title);
		builder.setMessage(R.string.switching_info_message);
		builder.setView(view);
		// Only the market and continue buttons are given the checkbox; the exit button never sees
		// it.
		builder.setPositiveButton(R.string.switching_info_market, new MarketLinkClickListener(this, checkBox));
		builder.setNeutralButton(R.string.switching_info_continue, new DismissAndProceedClickListener(this, checkBox));
		builder.setNegativeButton(R.string.exit_menu_title, new CleanupExitClickListener(this));
		// The dialog cannot be cancelled, so one of the three buttons has to be pressed.
		builder.setCancelable(false);
		// The dialog is kept so that cleanup can dismiss it.
		switchingDialog = builder.show();
	}

	/**
	 * Starts the media list, or the player with the data of a VIEW intent, and finishes.
	 */
	void proceed() {
		Intent intent = new Intent();
		String data = getIntent().getDataString();
		// The data is passed as its full URI string, so FILE_PATH may hold a scheme such as file:
		// or http: rather than a bare path.
		if (data != null) {
			intent.setClassName(this, "com.lantalia.mediaplayer.PlayerActivity");
			intent.putExtra("FILE_PATH", data);
			intent.putExtra("START_FROM_SPLASH", true);
		} else {
			intent.setClassName(this, "com.lantalia.mediaplayer.CommonListActivity");
		}
		startActivity(intent);
		// finish comes after startActivity, so going back from the next screen does not return
		// here.
		finish();
	}

	/**
	 * Releases the dialog this activity holds, so nothing is left showing after the exit.
	 */
	void cleanup() {
		if (switchingDialog != null) {
			switchingDialog.dismiss();
			switchingDialog = null;
		}
	}
}

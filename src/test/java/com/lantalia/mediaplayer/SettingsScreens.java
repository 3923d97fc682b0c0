package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;

/**
 * What the settings tests do as a user: open the settings screen, tap a row, and work the controls
 * of the dialog or page that opens (on the settings screen or in the player).
 */
final class SettingsScreens {
	private SettingsScreens() {
	}

	/** The settings screen, started with the intent the list's Settings menu item sends. */
	static SettingsActivity open() {
		// setup() takes the screen through create, start, resume and showing; idle() then runs
		// what those steps posted.
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
		idle();
		return activity;
	}

	/** The list screen of an installed app, as the launcher opens it. */
	static CommonListActivity list(File root) {
		CommonListScreen.installed(root);
		return CommonListScreen.launch().get();
	}

	/** The settings screen, opened from the list's Settings menu item (request 99). */
	static SettingsActivity openFrom(CommonListActivity list) {
		shadowOf(list).clickMenuItem(R.id.settings);
		idle();
		ShadowActivity.IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
		// The list starts settings for a result with request 99, and returnTo depends on that
		// request.
		assertEquals(99, sent.requestCode);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, sent.intent).setup().get();
		idle();
		return activity;
	}

	/** Hands the settings screen's result back to the list, as its finishing does. */
	static void returnTo(CommonListActivity list, SettingsActivity settings) {
		// Robolectric matches the result to the list's request by this intent. Only a screen
		// opened with openFrom can be handed back.
		shadowOf(list).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		idle();
	}

	/** Taps the row of the preference with this key in the screen's list. */
	@SuppressWarnings("deprecation")
	static void tap(SettingsActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the preference object. A key that has no row on
			// this screen ends in an AssertionError.
			if (adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/** The player the extension table's row shows on screen. */
	static String rowPlayer(ListView rows, int position) {
		idle();
		// getChildAt counts only the visible rows, so the position is shifted by the first visible
		// one. A row scrolled out of view has no child.
		return text(rows.getChildAt(position - rows.getFirstVisiblePosition()), R.id.righttextview);
	}

	static void tapRow(ListView rows, int position) {
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		idle();
	}

	static void click(Dialog page, int id) {
		Device.click(page.findViewById(id));
	}

	static void select(Dialog page, int spinnerId, int position) {
		((Spinner) page.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	/** Picks the entry after the shown one and returns its position. */
	static int selectNext(Dialog page, int spinnerId) {
		Spinner spinner = (Spinner) page.findViewById(spinnerId);
		// Wraps to the first entry after the last: with 3 entries, position 2 goes to 0.
		int position = (spinner.getSelectedItemPosition() + 1) % spinner.getCount();
		spinner.setSelection(position);
		idle();
		return position;
	}

	static void slide(Dialog page, int id, int progress) {
		((SeekBar) page.findViewById(id)).setProgress(progress);
		idle();
	}
}

package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the settings tests do as a user: open the settings screen, tap a row, find the views of the
 * dialog that opens.
 */
final class SettingsScreens {

	static SharedPreferences dice() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The settings screen, started with the intent the list's Settings menu item sends. */
	static SettingsActivity open() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
		SettingsActivity activity = controller.setup().get();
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
		assertEquals(99, sent.requestCode);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, sent.intent).setup().get();
		idle();
		return activity;
	}

	/** Hands the settings screen's result back to the list, as its finishing does. */
	static void returnTo(CommonListActivity list, SettingsActivity settings) {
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
			if (adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Every view of this type under root, in layout order. */
	@SuppressWarnings("unchecked")
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(views(group.getChildAt(i), type));
			}
		}
		return found;
	}
}

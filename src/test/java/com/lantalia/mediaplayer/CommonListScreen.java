package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the list tests share: the stored settings and local paths of an installed app, the screen
 * started as the launcher starts it, reading and tapping its rows, and its media folders screen.
 */
final class CommonListScreen {
	private CommonListScreen() {
	}

	/** An installed app of this version (no upgrade pending) with the given local paths stored. */
	static void installed(File... localPaths) {
		// Saves the extension types as an installed app would have them, before any launch.
		MediaHelper.saveFileExtensionTypes(RuntimeEnvironment.getApplication());
		// 120 is the version the start expects; a lower value runs the migration, as the start
		// test shows.
		settings().edit().putInt("dice_version", 120).commit();
		ConnectionStore store = new ConnectionStore(RuntimeEnvironment.getApplication());
		for (File path : localPaths)
			store.addConnection(new ConnectionInfo(ConnectionType.Local, path.getPath()));
		// a new process: nothing is left from a network page of an earlier run
		CommonListActivity.resetNetworkIndex();
	}

	static ActivityController<CommonListActivity> launch() {
		Intent intent = new Intent();
		intent.setClassName(RuntimeEnvironment.getApplication(), "com.lantalia.mediaplayer.CommonListActivity");
		// setup() takes the activity through create, start and resume; idle() then runs what those
		// posted.
		ActivityController<CommonListActivity> controller = Robolectric.buildActivity(CommonListActivity.class, intent).setup();
		idle();
		return controller;
	}

	static ViewPager pager(CommonListActivity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/** The list of a page, laid out as on a 480x800 screen (about ten rows). */
	static ListView page(CommonListActivity activity, int position) {
		ListFragment fragment = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		assertNotNull("page " + position, fragment);
		return layout(fragment.getListView());
	}

	static ListView layout(ListView list) {
		// A ListView has no child rows until measured and laid out; 800 px tall holds about ten
		// rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static View row(ListView list, int position) {
		// Child indexes count from the first visible row; a row out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The names the page shows, top to bottom. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Only laid-out rows count, so a list longer than the screen is cut off.
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(text(list.getChildAt(i), R.id.toptext));
		return names;
	}

	/** Scrolls the row into view if needed and taps it. */
	static void tap(ListView list, int position) {
		if (row(list, position) == null) {
			// Scrolls to the row, then lays out again so its view exists.
			list.setSelection(position);
			layout(list);
		}
		// The listener gets the row view, position and id as a real tap would give them.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** A long press on a row, then the choice of the context menu's item at index. */
	static void longPress(ListView list, int position, int index) {
		row(list, position).performLongClick();
		idle();
		AlertDialog menu = dialog();
		// The index is the item's place in the context menu, counted from 0.
		shadowOf(menu).clickOnItem(index);
		idle();
	}

	/** Menu "media folders": the screen it opens. */
	static MediaPathActivity mediaFolders(CommonListActivity list) {
		shadowOf(list).clickMenuItem(R.id.localpathmanage);
		Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
		// Built from the intent the list sent, so the screen sees its extras.
		MediaPathActivity paths = Robolectric.buildActivity(MediaPathActivity.class, sent).setup().get();
		idle();
		return paths;
	}

	/** Taps the entry on the media folders screen, which closes, and hands its answer back to the list. */
	static void choose(CommonListActivity list, MediaPathActivity paths, String entry) {
		MediaPathActivityTest.tap(paths, entry);
		assertTrue(paths.isFinishing());
		// The request is the screen's own intent; code and data are the ones it set before
		// finishing.
		shadowOf(list).receiveResult(paths.getIntent(), shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
		idle();
	}
}

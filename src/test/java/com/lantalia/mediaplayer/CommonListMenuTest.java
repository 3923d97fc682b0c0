/*
 * Robolectric tests of the list's option menu. Sorting applies to every page and is kept across
 * launches. Reload picks up files added after launch. The media folders screen receives the
 * current folder and switches the pager to a chosen folder, or to the single scanned-folder page.
 * A RESULT_FIRST_USER result from settings starts a new scan behind a busy dialog.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonListMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortAppliesToEveryPageAndIsKept() throws Exception {
		File first = tmp.newFolder("first");
		File second = tmp.newFolder("second");
		// Sizes of 3000, 1000 and 2000 bytes make size order differ from name order.
		file(first, "a.mp4", 3000);
		file(first, "b.mp4", 1000);
		file(first, "c.mp4", 2000);
		file(second, "x.avi", 1000);
		file(second, "y.avi", 5000);
		installed(first, second);
		CommonListActivity activity = launch().get();
		assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), names(page(activity, 0)));

		// by size, largest first
		shadowOf(activity).clickMenuItem(R.id.sortType);
		idle();
		AlertDialog sort = dialog();
		// Item 1 is sort by size; clearing ascending puts the largest first: a (3000), c (2000), b
		// (1000).
		shadowOf(sort).clickOnItem(1);
		((CheckBox) sort.findViewById(R.id.ascending_checkbox)).setChecked(false);
		ok(sort);
		assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), names(page(activity, 0)));
		// The second page is re-sorted too: y (5000) before x (1000).
		assertEquals(Arrays.asList("y.avi", "x.avi"), names(page(activity, 1)));

		// A fresh launch keeps the size order, so the choice is stored.
		activity.finish();
		activity = launch().get();
		assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), names(page(activity, 0)));
	}

	@Test
	public void reloadAndMediaFoldersSwitchThePage() throws Exception {
		File first = tmp.newFolder("first");
		File second = tmp.newFolder("second");
		file(first, "a.mp4", 1000);
		file(second, "b.mp4", 1000);
		installed(first, second);
		CommonListActivity activity = launch().get();

		// A file added after launch appears only after reload.
		file(first, "new.mp4", 1000);
		shadowOf(activity).clickMenuItem(R.id.reload);
		idle();
		assertEquals(Arrays.asList("a.mp4", "new.mp4"), names(page(activity, 0)));

		// the media folders screen: the second local folder switches to its page, the scanned
		// folders to their single page
		MediaPathActivity paths = mediaFolders(activity);
		// The media folders screen receives the current page's folder as SELECTED_PATH.
		assertEquals(first.getPath(), paths.getIntent().getStringExtra("SELECTED_PATH"));
		choose(activity, paths, second.getPath());
		assertEquals(1, pager(activity).getCurrentItem());
		// Choosing the scanned folders leaves one page with the drop-down navigation.
		choose(activity, mediaFolders(activity), activity.getString(R.string.scanned_folder));
		assertEquals(1, pager(activity).getAdapter().getCount());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
	}

	@Test
	public void settingsResultRescans() throws Exception {
		installed();
		settings().edit().putBoolean("useMediaStore", true).commit();
		CommonListActivity activity = launch().get();

		shadowOf(activity).clickMenuItem(R.id.settings);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		// Counts the dialogs shown so far, so the busy dialog from the rescan is found at the next
		// index.
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
		idle();
		Dialog busy = ShadowDialog.getShownDialogs().get(shown);
		assertTrue(busy instanceof ProgressDialog);
		waitFor(() -> !busy.isShowing());
		// The settings result rescans and leaves the list open.
		assertFalse(activity.isFinishing());
	}
}

package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		shadowOf(sort).clickOnItem(1);
		((CheckBox) sort.findViewById(R.id.ascending_checkbox)).setChecked(false);
		sort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), names(page(activity, 0)));
		assertEquals(Arrays.asList("y.avi", "x.avi"), names(page(activity, 1)));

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

		file(first, "new.mp4", 1000);
		shadowOf(activity).clickMenuItem(R.id.reload);
		idle();
		assertEquals(Arrays.asList("a.mp4", "new.mp4"), names(page(activity, 0)));

		// the media folders screen: the second local folder switches to its page, the scanned
		// folders to their single page
		ShadowActivity.IntentForResult started = mediaFolders(activity, second.getPath());
		assertEquals(first.getPath(), started.intent.getStringExtra("SELECTED_PATH"));
		assertEquals(1, pager(activity).getCurrentItem());
		mediaFolders(activity, activity.getString(R.string.scanned_folder));
		assertEquals(1, pager(activity).getAdapter().getCount());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
	}

	/** Menu "media folders", the row with the given title, and its answer back to the list. */
	private static ShadowActivity.IntentForResult mediaFolders(CommonListActivity activity, String row) {
		shadowOf(activity).clickMenuItem(R.id.localpathmanage);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaPathActivity.class.getName(), started.intent.getComponent().getClassName());
		MediaPathActivity paths = Robolectric.buildActivity(MediaPathActivity.class, started.intent).setup().get();
		idle();
		ListView list = paths.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_entry_title);
			if (title != null && title.getText().toString().equals(row))
				list.performItemClick(null, i, i);
		}
		idle();
		assertTrue(paths.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
		idle();
		return started;
	}

	@Test
	public void settingsResultsRescanOrClose() throws Exception {
		installed();
		settings().edit().putBoolean("useMediaStore", true).commit();
		CommonListActivity activity = launch().get();

		shadowOf(activity).clickMenuItem(R.id.settings);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
		idle();
		Dialog busy = ShadowDialog.getShownDialogs().get(shown);
		assertTrue(busy instanceof ProgressDialog);
		waitFor(() -> !busy.isShowing());
		assertFalse(busy.isShowing());
		assertFalse(activity.isFinishing());

		shadowOf(activity).clickMenuItem(R.id.settings);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoOffersTheReportMail() throws Exception {
		installed(tmp.newFolder("root"));
		CommonListActivity activity = launch().get();

		shadowOf(activity).clickMenuItem(R.id.ProductInfo);
		idle();
		AlertDialog about = dialog();
		assertEquals(activity.getString(R.string.info_menu_title), shadowOf(about).getTitle().toString());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog mail = dialog();
		((EditText) mail.findViewById(R.id.subjectEditText)).setText("hello");
		((EditText) mail.findViewById(R.id.contentsEditText)).setText("it works");
		mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("it works"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > "it works".length());
	}
}

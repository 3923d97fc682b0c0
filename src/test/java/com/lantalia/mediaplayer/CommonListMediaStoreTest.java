/*
 * Robolectric test of the scanned-folder mode, turned on by useMediaStore. The first launch with
 * no stored folders runs a scan behind a ProgressDialog and ends with only the "All medias"
 * drop-down entry. With folders stored in DICE_BUCKETLIST, the list has a single page of all their
 * videos. A drop-down lists each folder with its count, and picking one filters the page and
 * stores the choice.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonListMediaStoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scannedFoldersWithTheBucketDropDown() throws Exception {
		installed();
		settings().edit().putBoolean("useMediaStore", true).commit();

		// first use: the folders are scanned behind a busy dialog (the fixed storage roots do
		// not exist here, so the scan finds none and the drop-down holds "All medias" alone)
		CommonListActivity activity = launch().get();
		// The first dialog shown must be the busy dialog; the test waits until the scan hides it.
		Dialog busy = ShadowDialog.getShownDialogs().get(0);
		assertTrue(busy instanceof ProgressDialog);
		waitFor(() -> !busy.isShowing());
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(1, bar.getNavigationItemCount());
		activity.finish();

		// the folders a scan has stored: one page of all their media, a drop-down per folder
		File movies = tmp.newFolder("Movies");
		File camera = tmp.newFolder("Camera");
		file(movies, "b.mkv", 1000);
		file(movies, "d.avi", 1000);
		file(camera, "c.mp4", 1000);
		file(camera, "x.txt", 10);
		// Folders are joined with "@#@", Camera first; the drop-down keeps this order after "All
		// medias".
		settings().edit().putString("DICE_BUCKETLIST", camera.getPath() + "@#@" + movies.getPath()).commit();
		activity = launch().get();
		assertEquals(1, pager(activity).getAdapter().getCount());
		// Both folders' videos are merged on one page in name order, and x.txt is left out.
		assertEquals(Arrays.asList("b.mkv", "c.mp4", "d.avi"), names(page(activity, 0)));

		Spinner buckets = views(activity.getWindow().getDecorView(), Spinner.class).get(0);
		SpinnerAdapter adapter = buckets.getAdapter();
		// Three entries, "All medias" plus two folders: Movies at index 2 counts 2, and "All
		// medias" counts 3.
		assertEquals(3, adapter.getCount());
		View drop = adapter.getDropDownView(2, null, buckets);
		assertEquals("Movies", text(drop, R.id.title));
		assertEquals("2", text(drop, R.id.count));
		assertEquals(activity.getString(R.string.all_medias), text(adapter.getDropDownView(0, null, buckets), R.id.title));
		assertEquals("3", text(adapter.getDropDownView(0, null, buckets), R.id.count));

		// The selection is handled only after a layout pass, hence the measure and layout calls.
		buckets.setSelection(2);
		buckets.measure(0, 0);
		buckets.layout(0, 0, 200, 50);
		idle();
		// The chosen index is stored as BUCKET_POSITION, and the page keeps only the Movies files.
		assertEquals(2, settings().getInt("BUCKET_POSITION", 0));
		assertEquals(Arrays.asList("b.mkv", "d.avi"), names(page(activity, 0)));
	}
}

/*
 * Robolectric test of a long press on a list file, through four of its menu entries. Start
 * position opens a seek bar at the stored stop point and starts the player at the chosen second.
 * Subtitle picks a file from the same folder. File info lists name, size and duration. Delete
 * removes the video with its subtitle, its thumbnail and its stored state, and shows a notice when
 * deletion fails.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonListLongPressTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startPositionSubtitleFileInfoAndDelete() throws Exception {
		File root = tmp.newFolder("root");
		File a = file(root, "a.mp4", 1000);
		File smi = file(root, "a.smi", 10);
		File thumb = file(root, ".dice_thumbnails/a.png", 10);
		File b = file(root, "b.mp4", 250000);
		installed(root);
		// Stored state keyed by canonical path. The test treats the second field as the duration
		// and the third as the stop point in milliseconds: 2:00 and 0:30 for a, and half a second
		// for b.
		settings().edit().putString(a.getCanonicalPath(), "0 | 120000 | 30000 |  | 0 | 0 | 0 | 0 | 0")
				.putString(b.getCanonicalPath(), "0 | 500 | 0 |  | 0 | 0 | 0 | 0 | 0").commit();
		CommonListActivity activity = launch().get();
		ListView list = page(activity, 0);

		// 2. start position: stopped at 0:30 of 2:00; moved to the middle
		longPress(list, 0, 1);
		AlertDialog start = dialog();
		TextView time = (TextView) start.findViewById(R.id.starttime_textview);
		SeekBar bar = (SeekBar) start.findViewById(R.id.starttime_progress);
		assertEquals("00:00:30", time.getText().toString());
		// 30000 of 120000 ms is 25 percent.
		assertEquals(25, bar.getProgress());
		// 50 percent of 120000 ms is 60000 ms, shown as 00:01:00 and sent as 60 in
		// SELECTED_FORCEPOSITION.
		bar.setProgress(50);
		assertEquals("00:01:00", time.getText().toString());
		ok(start);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(a.getPath(), play.getStringExtra("FILE_PATH"));
		assertEquals(60L, play.getLongExtra("SELECTED_FORCEPOSITION", -1));
		// a file under one second long: the dialog opens at the start
		longPress(page(activity, 0), 1, 1);
		AlertDialog shortStart = dialog();
		assertTrue(shortStart != start && shortStart.isShowing());
		assertEquals(0, ((SeekBar) shortStart.findViewById(R.id.starttime_progress)).getProgress());
		shortStart.dismiss();

		// 3. subtitle: the folder's subtitle files, one tapped
		longPress(page(activity, 0), 0, 2);
		FileBrowserTest.pick(dialog(), "a.smi");
		play = shadowOf(activity).getNextStartedActivity();
		assertEquals(a.getPath(), play.getStringExtra("FILE_PATH"));
		assertEquals(smi.getPath(), play.getStringExtra("SELECTED_SUBTITLE_PATH"));

		// 5. file info: name, size and the duration the retriever reads
		longPress(page(activity, 0), 1, 4);
		ListAdapter info = ((AlertDialog) dialog()).getListView().getAdapter();
		assertEquals(Arrays.asList("Name", "b.mp4"), row(info, 0));
		assertEquals(Arrays.asList("Size", "244KB"), row(info, 1));
		assertEquals(Arrays.asList("Duration", "00:00:02"), row(info, 2));

		// 4. delete: the file, its subtitle, its thumbnail and its stored state go
		longPress(page(activity, 0), 0, 3);
		AlertDialog confirm = dialog();
		assertEquals("a.mp4", shadowOf(confirm).getMessage().toString());
		ok(confirm);
		assertFalse(a.exists() || smi.exists() || thumb.exists());
		assertNull(settings().getString(a.getCanonicalPath(), null));
		assertEquals(Arrays.asList("b.mp4"), names(page(activity, 0)));

		// a file that cannot be deleted (here: gone already) gets the notice
		assertTrue(b.delete());
		longPress(page(activity, 0), 0, 3);
		AlertDialog notice = dialog();
		assertEquals(activity.getString(R.string.error_cannot_deletefile), shadowOf(notice).getMessage().toString());
	}

	/**
	 * Builds the adapter's view for one row and reads its name and value texts.
	 */
	private static java.util.List<String> row(ListAdapter adapter, int position) {
		android.view.View row = adapter.getView(position, null, null);
		return Arrays.asList(text(row, R.id.name), text(row, R.id.value));
	}
}

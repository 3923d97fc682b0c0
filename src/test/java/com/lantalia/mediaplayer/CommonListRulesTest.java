/*
 * Checks the list's rules. It covers the sort order under the Sort_Type, Sort_Order and
 * Sort_ShowFolder settings, and the nine-field " | "-separated record each media path keeps in
 * settings. That record is read by a row, rewritten by playing and by File info, and by
 * MediaFileRouter's setters for local, FTP and HTTP paths alike. It also covers what the list does
 * on coming back from the player with the flags the player left. Each test installs a temporary
 * folder, launches the list and drives it through the reload menu, taps, long presses and
 * lifecycle steps.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonListRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortingFoldersFirstByNameSizeOrDate() throws Exception {
		File root = tmp.newFolder("root");
		// Sizes run a < c < B and dates run B < c < a, so name, size and date sorting each give a
		// different order.
		file(root, "B.mp4", 3000).setLastModified(1000000000000L);
		file(root, "a.mp4", 1000).setLastModified(1000000300000L);
		file(root, "c.mp4", 2000).setLastModified(1000000200000L);
		file(root, "zeta/z.mp4", 10);
		file(root, "Alpha/x.avi", 10);
		// "empty" holds no media, and the assertions show it never appears as a folder row.
		file(root, "empty/readme.txt", 10);
		installed(root);
		CommonListActivity activity = launch().get();
		// By default folders come first, and names sort ignoring case: a, B, c.
		assertEquals(Arrays.asList("Alpha", "zeta", "a.mp4", "B.mp4", "c.mp4"), names(page(activity, 0)));

		// Type 0 (name) descending reverses both groups: zeta before Alpha, then c, B, a.
		sort(activity, 0, false, true);
		assertEquals(Arrays.asList("zeta", "Alpha", "c.mp4", "B.mp4", "a.mp4"), names(page(activity, 0)));
		// Type 1 (size) ascending orders a (1000), c (2000), B (3000); the folders keep name
		// order.
		sort(activity, 1, true, true);
		assertEquals(Arrays.asList("Alpha", "zeta", "a.mp4", "c.mp4", "B.mp4"), names(page(activity, 0)));
		// Type 2 (date) ascending orders B, c, a, oldest first.
		sort(activity, 2, true, true);
		assertEquals(Arrays.asList("Alpha", "zeta", "B.mp4", "c.mp4", "a.mp4"), names(page(activity, 0)));
		// With Sort_ShowFolder off, the folders are gone; date descending gives a, c, B.
		sort(activity, 2, false, false);
		assertEquals(Arrays.asList("a.mp4", "c.mp4", "B.mp4"), names(page(activity, 0)));
	}

	private static void sort(CommonListActivity activity, int type, boolean ascending, boolean folders) {
		// The reload menu item makes the list re-read these settings, and idle runs the work it
		// posts.
		settings().edit().putInt("Sort_Type", type).putBoolean("Sort_Order", ascending).putBoolean("Sort_ShowFolder", folders).commit();
		shadowOf(activity).clickMenuItem(R.id.reload);
		idle();
	}

	@Test
	public void everySourceKeepsTheSameNineFieldRecord() throws Exception {
		File root = tmp.newFolder("root");
		// 250000 / 1024 ≈ 244.1, shown as "244KB".
		File movie = file(root, "a.mp4", 250000);
		String key = movie.getCanonicalPath();
		installed(root);
		// an older record of eight fields is read too: stopped at 0:30 of 1:00, one subtitle track
		settings().edit().putString(key, "0 | 60000 | 30000 |  | 0 | 0 | 1 | 0").commit();
		CommonListActivity activity = launch().get();
		View row = row(page(activity, 0), 0);
		// The eight-field record still gives position 30000 ms = 00:30 and duration 60000 ms =
		// 01:00.
		assertEquals("244KB, 00:30/01:00, SUB", text(row, R.id.bottomtext));
		assertEquals("01:00", text(row, R.id.duration));

		// playing clears the forced start (field 1) only; File info stores the retriever's
		// duration (field 2) and its track counts and codec (fields 6, 7, 8)
		settings().edit().putString(key, "5000 | 120000 | 9000 | /s.srt | 1 | 2 | 3 | 4 | 5").commit();
		// Reload so the list picks up the rewritten record before the tap.
		shadowOf(activity).clickMenuItem(R.id.reload);
		idle();
		// Tapping the row starts playback; of the nine fields, only the leading 5000 changes, to
		// 0.
		tap(page(activity, 0), 0);
		assertEquals("0 | 120000 | 9000 | /s.srt | 1 | 2 | 3 | 4 | 5", settings().getString(key, ""));
		assertEquals("244KB, 00:00/02:00, SUB", text(row(page(activity, 0), 0), R.id.bottomtext));
		// Context menu item 4 is File info. Nothing decodes a.mp4 here, so the duration becomes
		// 2000 and fields 6–8 become 0, while field 9 keeps its 5.
		longPress(page(activity, 0), 0, 4);
		assertEquals("0 | 2000 | 9000 | /s.srt | 1 | 0 | 0 | 0 | 5", settings().getString(key, ""));

		// local, FTP and HTTP entries read and write the fields alike
		Context context = RuntimeEnvironment.getApplication();
		// A canonical local path, an FTP URL and an HTTP URL.
		for (String path : new String[] { key, "ftp://127.0.0.1/m/b.mp4", "http://127.0.0.1/c.mp4" }) {
			settings().edit().putString(path, "0 | 120000 | 61000 |  | 0 | 0 | 0 | 0 | 0").commit();
			MediaFileRouter item = new MediaFileRouter(path, context);
			assertEquals(path, 120000, item.getDuration());
			assertEquals(path, 61000, item.getPlaybackPosition());
			assertEquals(path, path, item.getFullPath());
			// The name is the text after the last '/', for example "b.mp4".
			assertEquals(path, path.substring(path.lastIndexOf('/') + 1), item.getName());
			item.setStartTime(1, false);
			item.setDuration(2, false);
			item.setPlaybackPosition(3, false);
			item.setSubtitlePath("/4.srt", false);
			item.setSubtitleOffset(5, false);
			item.setAudioTrackCount(6, false);
			item.setSubtitleTrackCount(7, false);
			item.setCodecId(8, false);
			// The record is read back only after this last setter, the one passing true; it then
			// holds all nine values set above.
			item.setPlaybackSpeed(9, true);
			assertEquals(path, "1 | 2 | 3 | /4.srt | 5 | 6 | 7 | 8 | 9", settings().getString(path, ""));
			assertEquals(path, 8, item.getCodecId());
		}
		// a file URI names the local file
		MediaFileRouter local = new MediaFileRouter(Uri.fromFile(movie).toString(), context);
		assertEquals(movie.getPath(), local.getFullPath());
		assertEquals("244KB", local.getSizeText());
		// getInfoText returns HTML: "&#47;" is an escaped '/', and the SUB tag carries the colour
		// the row uses for embedded tracks. This path's record was left with 7 subtitle tracks by
		// the loop.
		assertTrue(new MediaFileRouter("ftp://127.0.0.1/m/b.mp4", context).getInfoText().endsWith("&#47;00:00, <font color=0x77BB3D>SUB</font>"));
	}

	@Test
	public void playerFlagsAtTheEndsOfTheList() throws Exception {
		File root = tmp.newFolder("root");
		file(root, "a.mp4", 1000);
		file(root, "b.mp4", 1000);
		file(root, "c.mp4", 1000);
		installed(root);
		ActivityController<CommonListActivity> controller = launch();
		CommonListActivity activity = controller.get();
		// Rows 0 and 2 are the first and last of three, so the previous or next file does not
		// exist.
		String[][] cases = {
				// played row, flags the player left, what the list says
				{ "0", "prevPlay", "previousfile_not_found" },
				{ "2", "nextPlay", "nextfile_not_found" },
				{ "0", "onError nextPlay", null },
				{ "0", "onCompletion", null } };
		for (String[] c : cases) {
			// The tap starts the player, and the assertion also pops that start so the next check
			// sees only what the return does.
			tap(page(activity, 0), Integer.parseInt(c[0]));
			assertTrue(shadowOf(activity).getNextStartedActivity() != null);
			// Clears old toasts so the latest one comes only from this return.
			ShadowToast.reset();
			for (String flag : c[1].split(" "))
				settings().edit().putBoolean(flag, true).commit();
			// Cycling the lifecycle stands for coming back from the player.
			controller.pause().stop().restart().resume();
			idle();
			// No case starts another file: the ends have no neighbour, and an error or a
			// completion with no next-file setting plays nothing more.
			assertNull(c[1], shadowOf(activity).getNextStartedActivity());
			String said = c[2] == null ? null
					: activity.getString(activity.getResources().getIdentifier(c[2], "string", "com.lantalia.mediaplayer.dice"));
			assertEquals(c[1], said, ShadowToast.getTextOfLatestToast());
			// Each flag is removed once handled, so it cannot act again on a later return.
			for (String flag : c[1].split(" "))
				assertFalse(flag, settings().contains(flag));
		}
		// the last file ends with "play next file" set: nothing more plays
		tap(page(activity, 0), 2);
		// Drops the start caused by the tap.
		shadowOf(activity).getNextStartedActivity();
		// Even with playnextfile set, completing the last row has no next file to play.
		settings().edit().putBoolean("onCompletion", true).putBoolean("playnextfile", true).commit();
		controller.pause().stop().restart().resume();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

/*
 * Robolectric tests of the folder list. They cover one page per installed folder, opening folders
 * and going back, the exit confirmation, and what a tap or a long press on a file starts. They
 * also cover how coming back from the player keeps the list position or starts the next or
 * previous file, depending on preference flags. The statically imported CommonListScreen and
 * Device helpers build the folders, launch the activity and drive its pages and dialogs.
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
import android.widget.CheckBox;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonListBrowseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pagesSwipeFoldersBackAndExit() throws Exception {
		// The first root holds a video, a subfolder with a video, and a text file; the second root
		// holds one video.
		File first = tmp.newFolder("first");
		File second = tmp.newFolder("second");
		file(first, "a.mp4", 1000);
		file(first, "movies/m.mp4", 1000);
		file(first, "notes.txt", 10);
		file(second, "b.avi", 1000);
		installed(first, second);

		CommonListActivity activity = launch().get();
		assertEquals(2, pager(activity).getAdapter().getCount());
		ListView page0 = page(activity, 0);
		// The subfolder is listed before the file and notes.txt does not appear, so the page shows
		// folders and video files only.
		assertEquals(Arrays.asList("movies", "a.mp4"), names(page0));
		assertEquals(Arrays.asList("b.avi"), names(page(activity, 1)));

		pager(activity).setCurrentItem(1);
		idle();
		// Swiping to a page stores its index under listview_currentindex.
		assertEquals(1, settings().getInt("listview_currentindex", 0));
		pager(activity).setCurrentItem(0);
		idle();

		// Tapping the folder row replaces the same page with the folder's contents; back returns
		// to the parent.
		tap(page0, 0);
		assertEquals(Arrays.asList("m.mp4"), names(page(activity, 0)));
		activity.onBackPressed();
		idle();
		assertEquals(Arrays.asList("movies", "a.mp4"), names(page(activity, 0)));

		// Back at a root asks for confirmation. Ticking the checkbox and pressing OK finishes the
		// activity and stores checkforexit as false.
		activity.onBackPressed();
		idle();
		AlertDialog exit = dialog();
		assertTrue(exit.isShowing());
		((CheckBox) exit.findViewById(R.id.exitcheckbox)).setChecked(true);
		ok(exit);
		assertTrue(activity.isFinishing());
		assertFalse(settings().getBoolean("checkforexit", true));

		// not asked again; the folder left is where the next start opens
		activity = launch().get();
		// On the next launch the menu exit finishes without any dialog, and the launch after that
		// reopens the subfolder that was left open.
		tap(page(activity, 0), 0);
		shadowOf(activity).clickMenuItem(R.id.exit);
		idle();
		assertTrue(activity.isFinishing());
		activity = launch().get();
		assertEquals(Arrays.asList("m.mp4"), names(page(activity, 0)));
	}

	@Test
	public void tapAFilePlaysItsFullPathWithTheOneShotChoices() throws Exception {
		File root = tmp.newFolder("root");
		File movie = file(root, "a.mp4", 1000);
		installed(root);
		CommonListActivity activity = launch().get();
		ListView list = page(activity, 0);

		// A plain tap starts PlayerActivity with the file's path and no forced decoder.
		tap(list, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(movie.getPath(), play.getStringExtra("FILE_PATH"));
		assertFalse(play.hasExtra("SELECTED_FORCECODEC"));

		// long press: 1. select player, the software decoder, OK
		longPress(list, 0, 0);
		AlertDialog player = dialog();
		// Item 2 of the player choice is expected to be the software decoder, sent as
		// DecoderType.SOFTWARE.getCode().
		shadowOf(player).clickOnItem(2);
		ok(player);
		play = shadowOf(activity).getNextStartedActivity();
		assertEquals(movie.getPath(), play.getStringExtra("FILE_PATH"));
		assertEquals(DecoderType.SOFTWARE.getCode(), play.getIntExtra("SELECTED_FORCECODEC", -1));

		// The following tap carries no forced decoder again, so the long-press choice applies to
		// one start only.
		tap(page(activity, 0), 0);
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("SELECTED_FORCECODEC"));
	}

	@Test
	public void returnFromThePlayerKeepsThePlaceAndFollowsItsFlags() throws Exception {
		File root = tmp.newFolder("root");
		// Thirty files named m10 to m39; row 20 is m30, since 10 + 20 = 30.
		for (int i = 10; i < 40; i++)
			file(root, "m" + i + ".mp4", 1000);
		installed(root);
		ActivityController<CommonListActivity> controller = launch();
		CommonListActivity activity = controller.get();
		tap(page(activity, 0), 20);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("/m30.mp4"));

		// the player stopped: back on the list at the same place
		controller.pause().stop().restart().resume();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(20, page(activity, 0).getFirstVisiblePosition());

		// the player's "next" button
		settings().edit().putBoolean("nextPlay", true).commit();
		controller.pause().stop().restart().resume();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("/m31.mp4"));

		// "previous" from there, then the end of a file with "play next file" set
		settings().edit().putBoolean("prevPlay", true).commit();
		controller.pause().stop().restart().resume();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("/m30.mp4"));
		settings().edit().putBoolean("onCompletion", true).putBoolean("playnextfile", true).commit();
		controller.pause().stop().restart().resume();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("/m31.mp4"));
	}
}

/*
 * Tests the chooser dialogs. The folder chooser is opened from the media folders screen; it walks
 * down from "/" one tapped folder at a time, goes up with "..", confirms with the neutral button,
 * and rejects a typed path that does not exist. The FileBrowser.show file chooser lists only files
 * of the given FileExtensionType, orders entries with EntryComparator, and handles the typing box
 * and cancelling. A recording listener appends every chosen path, and "cancel", in call order.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.MediaPathActivityTest.add;
import static com.lantalia.mediaplayer.MediaPathActivityTest.rows;
import static com.lantalia.mediaplayer.MediaPathActivityTest.start;
import static com.lantalia.mediaplayer.MediaPathActivityTest.typePath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled in call order; the second test reads entries 1 and 2 as the second and third
	 * outcomes.
	 */
	private final List<String> picked = new ArrayList<String>();

	private final FileSelectionListener recorder = new FileSelectionListener() {
		@Override
		public void onSelect(String path) {
			picked.add(path);
		}

		@Override
		public void onCancel() {
			picked.add("cancel");
		}
	};

	/** The entries of a file chooser (FileBrowser, and the list's subtitle choice), in the adapter's order. */
	static List<String> entries(AlertDialog chooser) {
		// The chooser's content is a ListView. Entries are read from its adapter rather than from
		// laid-out rows, so off-screen entries count too.
		ListView list = (ListView) shadowOf(chooser).getView();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			entries.add((String) list.getAdapter().getItem(i));
		}
		return entries;
	}

	/** Taps the entry in a file chooser. */
	static void pick(AlertDialog chooser, String entry) {
		ListView list = (ListView) shadowOf(chooser).getView();
		shadowOf(list).performItemClick(entries(chooser).indexOf(entry));
		idle();
	}

	@Test
	public void folderChooserEntersGoesUpConfirmsAndTypes() throws Exception {
		File movies = tmp.newFolder("movies");
		new File(movies, "season1").mkdir();
		new File(movies, "clip.mp4").createNewFile();
		MediaPathActivity activity = start();

		// from "/" down to the new folder, one tap per folder
		AlertDialog chooser = add(activity, 0);
		// At "/" there is no parent, so no ".." entry.
		assertFalse(entries(chooser).contains(".."));
		// The canonical path without its leading '/' splits into one folder name per tap, for
		// example "tmp", "x", "movies".
		for (String part : movies.getCanonicalPath().substring(1).split("/")) {
			pick(chooser, part);
		}
		// The folder chooser lists only folders: clip.mp4 is left out.
		assertEquals(List.of("..", "season1"), entries(chooser));
		assertEquals("Path @ " + movies.getCanonicalPath(), shadowOf(chooser).getTitle().toString());
		pick(chooser, "season1");
		assertEquals(List.of(".."), entries(chooser));
		pick(chooser, "..");
		// The neutral button confirms the folder shown, which is movies again after "..", and adds
		// its canonical path.
		click(chooser.getButton(AlertDialog.BUTTON_NEUTRAL));
		assertTrue(rows(activity).contains(movies.getCanonicalPath()));

		// a typed path that does not exist gives its notice and adds nothing
		int count = rows(activity).size();
		// Typing a path that does not exist gives a toast instead of a new row.
		typePath(add(activity, 0), movies.getPath() + "/none");
		assertEquals(activity.getString(R.string.error_cannot_access), ShadowToast.getTextOfLatestToast());
		assertEquals(count, rows(activity).size());
	}

	@Test
	public void fileChooserPicksFilesOfItsKindCancelsAndReopens() throws Exception {
		File movies = tmp.newFolder("movies");
		new File(movies, "season1").mkdir();
		new File(movies, "clip.mp4").createNewFile();
		new File(movies, "clip.srt").createNewFile();
		new File(movies, "season1/font.ttf").createNewFile();
		MediaPathActivity activity = start();

		FileBrowser.show(activity, movies.getPath(), "Subtitle @ ", FileExtensionType.FileExtensionType_Subtitle, recorder);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Only clip.srt is of the subtitle kind; ".." comes first, then folders, then files.
		assertEquals(List.of("..", "season1", "clip.srt"), entries(chooser));
		// ".." sorts first from either side
		List<String> names = new ArrayList<String>(List.of("season1", ".."));
		// The comparator puts ".." first whichever order it receives.
		Collections.sort(names, new EntryComparator());
		assertEquals(List.of("..", "season1"), names);
		pick(chooser, "clip.srt");
		assertEquals(List.of(movies.getPath() + "/clip.srt"), picked);
		// Choosing a file closes the chooser and hands the listener its full path.
		assertFalse(chooser.isShowing());

		FileBrowser.show(activity, movies.getPath(), "Font @ ", FileExtensionType.FileExtensionType_Font, recorder);
		chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Entering a folder lists only its files of the chosen kind, below "..".
		pick(chooser, "season1");
		assertEquals(List.of("..", "font.ttf"), entries(chooser));
		pick(chooser, "font.ttf");
		assertEquals(movies.getPath() + "/season1/font.ttf", picked.get(1));

		// cancelling the typing box reopens the chooser; cancelling the chooser tells the listener
		FileBrowser.show(activity, movies.getPath(), "Subtitle @ ", FileExtensionType.FileExtensionType_Subtitle, recorder);
		chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens a typing box instead of choosing.
		ok(chooser);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(input).getView() instanceof EditText);
		input.cancel();
		idle();
		// Cancelling the typing box shows a new chooser with the same entries.
		AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(input, reopened);
		assertEquals(entries(chooser), entries(reopened));
		reopened.cancel();
		idle();
		// The cancel is the third outcome recorded.
		assertEquals("cancel", picked.get(2));
	}
}

/*
 * Checks the rules behind the settings dialogs. Reset in the extension table restores the player
 * each extension got on first run, and a cancelled table keeps none of its taps. The media-folder
 * form is checked with missing, root and empty folders. The subtitle order is checked as its rows
 * move. Each test drives the dialogs, then reads back the shared preferences they write after each
 * step.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void resetGivesTheSamePlayersAsTheFirstRunTable() {
		SettingsActivity settings = open();
		String[] extensions = settings.getResources().getStringArray(R.array.file_extension_value);
		// One lookup makes MediaHelper write the first-run table, so the values read in the loop
		// below are those defaults.
		MediaHelper.getFileType(settings, "/movies/a." + extensions[0]);
		int[] firstRun = new int[extensions.length];
		SharedPreferences.Editor editor = settings().edit();
		for (int i = 0; i < extensions.length; i++) {
			firstRun[i] = settings().getInt("FileExtension_" + extensions[i], -1);
			// Every entry is set to 0 so that Reset has something to undo.
			editor.putInt("FileExtension_" + extensions[i], 0);
		}
		editor.commit();

		tap(settings, "file_extensions");
		// The negative button of the extension dialog is Reset.
		click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		for (int i = 0; i < extensions.length; i++) {
			assertEquals(extensions[i], firstRun[i], settings().getInt("FileExtension_" + extensions[i], -1));
		}
		// Spot checks of the defaults: 3gp gets player 1, rmvb and asf player 2, avi player 0.
		assertEquals(1, settings().getInt("FileExtension_3gp", -1));
		assertEquals(2, settings().getInt("FileExtension_rmvb", -1));
		assertEquals(2, settings().getInt("FileExtension_asf", -1));
		assertEquals(0, settings().getInt("FileExtension_avi", -1));
	}

	@Test
	public void extensionRowsFollowTapsAndUnconfirmedTapsAreDropped() {
		SettingsActivity settings = open();
		String[] players = settings.getResources().getStringArray(R.array.players);
		settings().edit().putInt("FileExtension_avi", 1).commit();
		int avi = Arrays.asList(settings.getResources().getStringArray(R.array.file_extension_value)).indexOf("avi");

		tap(settings, "file_extensions");
		AlertDialog dialog = dialog();
		ListView rows = dialog.getListView();
		// The stored 1 for avi shows as players[1] in its row.
		assertEquals(players[1], rowPlayer(rows, avi));
		for (int i = 0; i < players.length; i++) {
			tapRow(rows, avi);
			// Each tap moves one player on and wraps: from 1, the i-th tap shows (2 + i) mod n, so
			// n taps end back on players[1].
			assertEquals(players[(2 + i) % players.length], rowPlayer(rows, avi));
		}
		// Cancelling keeps nothing from the taps; the stored value and the reopened row are still
		// 1.
		dialog.cancel();
		idle();
		assertEquals(1, settings().getInt("FileExtension_avi", -1));

		tap(settings, "file_extensions");
		assertEquals(players[1], rowPlayer(((AlertDialog) dialog()).getListView(), avi));
	}

	@Test
	public void mediaFolderChecks() throws Exception {
		File movies = temp.newFolder("movies");
		settings().edit().putString("root_folder", movies.getPath()).putString("root_folder2", movies.getPath()).commit();
		SettingsActivity settings = open();
		tap(settings, "root_folder");
		Dialog dialog = dialog();
		EditText first = (EditText) dialog.findViewById(R.id.mediafolder_edittext1);
		EditText second = (EditText) dialog.findViewById(R.id.mediafolder_edittext2);
		// The form opens on the stored folders.
		assertEquals(movies.getPath(), second.getText().toString());

		// a missing second folder is refused, the dialog stays
		second.setText(movies.getPath() + "/gone");
		click(dialog, R.id.mediafolder_ok);
		// The second field gets its own "Second Folder" toast and leaves root_folder2 as it was.
		assertTrue(dialog.isShowing());
		assertEquals("Second Folder '" + movies.getPath() + "/gone' does not exist", ShadowToast.getTextOfLatestToast());
		assertEquals(movies.getPath(), settings().getString("root_folder2", null));

		// the root folder keeps its slash; an empty second folder clears the stored one
		first.setText("/");
		second.setText("");
		click(dialog, R.id.mediafolder_ok);
		assertFalse(dialog.isShowing());
		// The root folder "/" is kept as it is, though trailing slashes are otherwise dropped, and
		// an empty second field removes root_folder2.
		assertEquals("/", settings().getString("root_folder", null));
		assertNull(settings().getString("root_folder2", null));

		// Cancel saves nothing
		tap(settings, "root_folder");
		dialog = dialog();
		((EditText) dialog.findViewById(R.id.mediafolder_edittext1)).setText(movies.getPath());
		// Cancel closes the form without storing the typed path.
		click(dialog, R.id.mediafolder_cancel);
		assertFalse(dialog.isShowing());
		assertEquals("/", settings().getString("root_folder", null));

		// first run: the field shows the storage root that was stored for it
		settings().edit().remove("root_folder").commit();
		tap(settings, "root_folder");
		String shown = ((TextView) dialog().findViewById(R.id.mediafolder_edittext1)).getText().toString();
		// With no stored root_folder, opening the form stores a default and shows it, either
		// /sdcard or an existing directory.
		assertEquals(settings().getString("root_folder", null), shown);
		assertTrue(shown.equals("/sdcard") || new File(shown).isDirectory());
	}

	@Test
	public void subtitleOrderMovesSwapNeighboursOnly() {
		SettingsActivity settings = open();
		String[] ext = settings.getResources().getStringArray(R.array.subtitle_extension);
		tap(settings, "settings_subtitle_key");
		Dialog page = dialog();

		// subtitle_order is read with 12 as fallback: its digits padded to three, 012, list
		// extension indices from top to bottom, and moving the top row up changes nothing.
		click(page, R.id.subtitle_order_button1); // first row cannot move up
		assertEquals(12, settings().getInt("subtitle_order", 12));
		click(page, R.id.subtitle_order_button2); // first row down
		// button2 moves the selected row down: 012 becomes 102, then 120, and the bottom row
		// cannot go further.
		assertEquals(102, settings().getInt("subtitle_order", -1));
		click(page, R.id.subtitle_order_button2); // it goes on down
		assertEquals(120, settings().getInt("subtitle_order", -1));
		click(page, R.id.subtitle_order_button2); // last row cannot move down
		assertEquals(120, settings().getInt("subtitle_order", -1));
		click(page, R.id.subtitle_order2);
		click(page, R.id.subtitle_order_button1);
		// Selecting row two and moving it up swaps the first two digits: 120 becomes 210, so the
		// rows read ext[2], ext[1], ext[0].
		assertEquals(210, settings().getInt("subtitle_order", -1));
		assertEquals(ext[2], ((TextView) page.findViewById(R.id.subtitle_order1)).getText().toString());
		assertEquals(ext[1], ((TextView) page.findViewById(R.id.subtitle_order2)).getText().toString());
		assertEquals(ext[0], ((TextView) page.findViewById(R.id.subtitle_order3)).getText().toString());
	}
}

/*
 * Works three of the settings screen's dialogs. In the extension table each tap moves a row to the
 * next player, and OK stores the player index that MediaHelper then uses. A seek-bar preference is
 * added at run time. The media-folder form refuses a folder that does not exist and saves the ones
 * that do.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lantalia.mediaplayer.dice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void extensionTableTapCyclesAndOkSavesForThePlayer() {
		SettingsActivity settings = open();
		String[] players = settings.getResources().getStringArray(R.array.players);
		// Rows follow the file_extension_value array, so mp4's index there is also its row
		// position.
		int mp4 = Arrays.asList(settings.getResources().getStringArray(R.array.file_extension_value)).indexOf("mp4");

		tap(settings, "file_extensions");
		AlertDialog dialog = dialog();
		ListView rows = dialog.getListView();
		// getChildAt counts from the first visible row, so the list position is shifted by it.
		assertEquals("mp4", text(rows.getChildAt(mp4 - rows.getFirstVisiblePosition()), R.id.lefttextview));
		assertEquals(players[0], rowPlayer(rows, mp4));
		tapRow(rows, mp4);
		// Two taps move mp4 from players[0] to players[2], and the dialog stays open meanwhile.
		tapRow(rows, mp4);
		assertTrue(dialog.isShowing());
		assertEquals(players[2], rowPlayer(rows, mp4));
		ok(dialog);
		assertFalse(dialog.isShowing());
		// The stored value is the player index, 2, under FileExtension_ plus the extension.
		assertEquals(2, settings().getInt("FileExtension_mp4", -1));
		assertEquals(DecoderType.fromCode(2), MediaHelper.getFileType(settings, "/movies/a.mp4"));
		// (Reset, and a cancelled dialog: SettingsRulesTest)
	}

	@Test
	@SuppressWarnings("deprecation")
	public void seekBarDialogOpensAgainOnTheValueLastChosen() {
		SettingsActivity settings = open();
		// Built with an empty attribute set and added to the screen so that tap() finds a row for
		// its key; idle lets the list pick up the new row.
		SeekBarPreference preference = new SeekBarPreference(settings, Robolectric.buildAttributeSet().build());
		preference.setKey("seek_bar");
		settings.getPreferenceScreen().addPreference(preference);
		idle();

		tap(settings, "seek_bar");
		views(dialog().getWindow().getDecorView(), SeekBar.class).get(0).setProgress(40);
		// The dialog is dismissed without any button, yet both the reopened bar and the stored
		// preference hold 40.
		dialog().dismiss();
		idle();
		tap(settings, "seek_bar");
		assertEquals(40, views(dialog().getWindow().getDecorView(), SeekBar.class).get(0).getProgress());
		assertEquals(40, preference.getSharedPreferences().getInt("seek_bar", -1));
	}

	@Test
	public void mediaFoldersTwoExistingFoldersAreSavedAMissingOneRefused() throws Exception {
		File first = temp.newFolder("movies");
		File second = temp.newFolder("more");
		SettingsActivity settings = open();

		tap(settings, "root_folder");
		Dialog dialog = dialog();
		EditText firstEdit = (EditText) dialog.findViewById(R.id.mediafolder_edittext1);
		EditText secondEdit = (EditText) dialog.findViewById(R.id.mediafolder_edittext2);
		String shown = firstEdit.getText().toString();

		// A missing folder is refused with a toast naming it; the dialog stays and root_folder
		// keeps the value shown when it opened.
		firstEdit.setText(first.getPath() + "/gone");
		click(dialog, R.id.mediafolder_ok);
		assertTrue(dialog.isShowing());
		assertEquals("First Folder '" + first.getPath() + "/gone' does not exist", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, settings().getString("root_folder", null));

		// A trailing slash is dropped when the folder is saved, as the stored root_folder below
		// shows.
		firstEdit.setText(first.getPath() + "/");
		secondEdit.setText(second.getPath());
		click(dialog, R.id.mediafolder_ok);
		assertFalse(dialog.isShowing());
		assertEquals(first.getPath(), settings().getString("root_folder", null));
		assertEquals(second.getPath(), settings().getString("root_folder2", null));
	}
}

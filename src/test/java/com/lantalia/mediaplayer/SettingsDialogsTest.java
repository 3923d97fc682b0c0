package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.SettingsScreens.dice;
import static com.lantalia.mediaplayer.SettingsScreens.idle;
import static com.lantalia.mediaplayer.SettingsScreens.latestDialog;
import static com.lantalia.mediaplayer.SettingsScreens.open;
import static com.lantalia.mediaplayer.SettingsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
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
public class SettingsDialogsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The player the row of this extension shows on screen. */
	static String rowPlayer(ListView rows, int position) {
		idle();
		return ((TextView) rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.righttextview)).getText().toString();
	}

	static void tapRow(ListView rows, int position) {
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		idle();
	}

	@Test
	public void extensionTableTapCyclesOkSavesForThePlayerResetRestores() {
		SettingsActivity settings = open();
		String[] players = settings.getResources().getStringArray(R.array.players);
		int mp4 = Arrays.asList(settings.getResources().getStringArray(R.array.file_extension_value)).indexOf("mp4");

		tap(settings, "file_extensions");
		AlertDialog dialog = (AlertDialog) latestDialog();
		ListView rows = dialog.getListView();
		assertEquals("mp4", ((TextView) rows.getChildAt(mp4 - rows.getFirstVisiblePosition()).findViewById(R.id.lefttextview)).getText().toString());
		assertEquals(players[0], rowPlayer(rows, mp4));
		tapRow(rows, mp4);
		tapRow(rows, mp4);
		assertTrue(dialog.isShowing());
		assertEquals(players[2], rowPlayer(rows, mp4));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, dice().getInt("FileExtension_mp4", -1));
		assertEquals(DecoderType.fromCode(2), MediaHelper.getFileType(settings, "/movies/a.mp4"));

		tap(settings, "file_extensions");
		dialog = (AlertDialog) latestDialog();
		assertEquals(players[2], rowPlayer(dialog.getListView(), mp4));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, dice().getInt("FileExtension_mp4", -1));
		assertEquals(DecoderType.fromCode(1), MediaHelper.getFileType(settings, "/movies/a.mp4"));
	}

	@Test
	public void mediaFoldersTwoExistingFoldersAreSavedAMissingOneRefused() throws Exception {
		File first = temp.newFolder("movies");
		File second = temp.newFolder("more");
		SettingsActivity settings = open();

		tap(settings, "root_folder");
		Dialog dialog = latestDialog();
		EditText firstEdit = (EditText) dialog.findViewById(R.id.mediafolder_edittext1);
		EditText secondEdit = (EditText) dialog.findViewById(R.id.mediafolder_edittext2);
		assertEquals(dice().getString("root_folder", null), firstEdit.getText().toString());
		String shown = firstEdit.getText().toString();

		firstEdit.setText(first.getPath() + "/gone");
		dialog.findViewById(R.id.mediafolder_ok).performClick();
		idle();
		assertTrue(dialog.isShowing());
		assertEquals("First Folder '" + first.getPath() + "/gone' does not exist", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, dice().getString("root_folder", null));

		firstEdit.setText(first.getPath() + "/");
		secondEdit.setText(second.getPath());
		dialog.findViewById(R.id.mediafolder_ok).performClick();
		idle();

		assertFalse(dialog.isShowing());
		assertEquals(first.getPath(), dice().getString("root_folder", null));
		assertEquals(second.getPath(), dice().getString("root_folder2", null));
	}
}

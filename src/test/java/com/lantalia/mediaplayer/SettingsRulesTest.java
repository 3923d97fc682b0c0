package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.SettingsDialogsTest.rowPlayer;
import static com.lantalia.mediaplayer.SettingsDialogsTest.tapRow;
import static com.lantalia.mediaplayer.SettingsScreens.dice;
import static com.lantalia.mediaplayer.SettingsScreens.idle;
import static com.lantalia.mediaplayer.SettingsScreens.latestDialog;
import static com.lantalia.mediaplayer.SettingsScreens.open;
import static com.lantalia.mediaplayer.SettingsScreens.tap;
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

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void resetGivesTheSamePlayersAsTheFirstRunTable() {
		SettingsActivity settings = open();
		String[] extensions = settings.getResources().getStringArray(R.array.file_extension_value);
		MediaHelper.getFileType(settings, "/movies/a." + extensions[0]);
		int[] firstRun = new int[extensions.length];
		SharedPreferences.Editor editor = dice().edit();
		for (int i = 0; i < extensions.length; i++) {
			firstRun[i] = dice().getInt("FileExtension_" + extensions[i], -1);
			editor.putInt("FileExtension_" + extensions[i], 0);
		}
		editor.commit();

		tap(settings, "file_extensions");
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		for (int i = 0; i < extensions.length; i++) {
			assertEquals(extensions[i], firstRun[i], dice().getInt("FileExtension_" + extensions[i], -1));
		}
		assertEquals(1, dice().getInt("FileExtension_3gp", -1));
		assertEquals(2, dice().getInt("FileExtension_rmvb", -1));
		assertEquals(2, dice().getInt("FileExtension_asf", -1));
		assertEquals(0, dice().getInt("FileExtension_avi", -1));
	}

	@Test
	public void extensionRowsFollowTapsAndUnconfirmedTapsAreDropped() {
		SettingsActivity settings = open();
		String[] players = settings.getResources().getStringArray(R.array.players);
		dice().edit().putInt("FileExtension_avi", 1).commit();
		int avi = java.util.Arrays.asList(settings.getResources().getStringArray(R.array.file_extension_value)).indexOf("avi");

		tap(settings, "file_extensions");
		AlertDialog dialog = (AlertDialog) latestDialog();
		ListView rows = dialog.getListView();
		assertEquals(players[1], rowPlayer(rows, avi));
		for (int i = 0; i < players.length; i++) {
			tapRow(rows, avi);
			assertEquals(players[(2 + i) % players.length], rowPlayer(rows, avi));
		}
		dialog.cancel();
		idle();
		assertEquals(1, dice().getInt("FileExtension_avi", -1));

		tap(settings, "file_extensions");
		assertEquals(players[1], rowPlayer(((AlertDialog) latestDialog()).getListView(), avi));
	}

	@Test
	public void mediaFolderChecks() throws Exception {
		File movies = temp.newFolder("movies");
		dice().edit().putString("root_folder", movies.getPath()).putString("root_folder2", movies.getPath()).commit();
		SettingsActivity settings = open();
		tap(settings, "root_folder");
		Dialog dialog = latestDialog();
		EditText first = (EditText) dialog.findViewById(R.id.mediafolder_edittext1);
		EditText second = (EditText) dialog.findViewById(R.id.mediafolder_edittext2);
		assertEquals(movies.getPath(), second.getText().toString());

		// a missing second folder is refused, the dialog stays
		second.setText(movies.getPath() + "/gone");
		dialog.findViewById(R.id.mediafolder_ok).performClick();
		idle();
		assertTrue(dialog.isShowing());
		assertEquals("Second Folder '" + movies.getPath() + "/gone' does not exist", ShadowToast.getTextOfLatestToast());
		assertEquals(movies.getPath(), dice().getString("root_folder2", null));

		// the root folder keeps its slash; an empty second folder clears the stored one
		first.setText("/");
		second.setText("");
		dialog.findViewById(R.id.mediafolder_ok).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("/", dice().getString("root_folder", null));
		assertNull(dice().getString("root_folder2", null));

		// Cancel saves nothing
		tap(settings, "root_folder");
		dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.mediafolder_edittext1)).setText(movies.getPath());
		dialog.findViewById(R.id.mediafolder_cancel).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("/", dice().getString("root_folder", null));

		// first run: the field shows the storage root that was stored for it
		dice().edit().remove("root_folder").commit();
		tap(settings, "root_folder");
		String shown = ((TextView) latestDialog().findViewById(R.id.mediafolder_edittext1)).getText().toString();
		assertEquals(dice().getString("root_folder", null), shown);
		assertTrue(shown.equals("/sdcard") || new File(shown).isDirectory());
	}

	@Test
	public void subtitleOrderMovesSwapNeighboursOnly() {
		SettingsActivity settings = open();
		String[] ext = settings.getResources().getStringArray(R.array.subtitle_extension);
		tap(settings, "settings_subtitle_key");
		Dialog page = latestDialog();

		page.findViewById(R.id.subtitle_order_button1).performClick(); // first row cannot move up
		assertEquals(12, dice().getInt("subtitle_order", 12));
		page.findViewById(R.id.subtitle_order_button2).performClick(); // first row down
		assertEquals(102, dice().getInt("subtitle_order", -1));
		page.findViewById(R.id.subtitle_order_button2).performClick(); // it goes on down
		assertEquals(120, dice().getInt("subtitle_order", -1));
		page.findViewById(R.id.subtitle_order_button2).performClick(); // last row cannot move down
		assertEquals(120, dice().getInt("subtitle_order", -1));
		page.findViewById(R.id.subtitle_order2).performClick();
		page.findViewById(R.id.subtitle_order_button1).performClick();
		assertEquals(210, dice().getInt("subtitle_order", -1));
		idle();
		assertEquals(ext[2], ((TextView) page.findViewById(R.id.subtitle_order1)).getText().toString());
		assertEquals(ext[1], ((TextView) page.findViewById(R.id.subtitle_order2)).getText().toString());
		assertEquals(ext[0], ((TextView) page.findViewById(R.id.subtitle_order3)).getText().toString());
	}
}

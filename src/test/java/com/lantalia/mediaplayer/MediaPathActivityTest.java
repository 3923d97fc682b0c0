/*
 * Drives MediaPathActivity, the list of media sources, through Robolectric. It checks how stored
 * connections are shown, chosen, added, edited, deleted and saved. Its static helpers start the
 * activity, read the rows and work the menu, chooser, context menu and dialogs, and
 * MediaPathConnectDialogTest reuses them. Rows are read as bracketed section headers ("[Samba]")
 * or entry titles. Each test seeds ConnectionStore or the raw settings first, then checks the
 * rows, the result intent, started activities or the saved settings.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MediaPathActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The application Context, shared with the activity, so a ConnectionStore built from it sees
	 * the activity's data.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume. idle() follows so the list is
	 * read only after the start-up work queued meanwhile has run.
	 */
	static MediaPathActivity start() {
		ActivityController<MediaPathActivity> controller = Robolectric.buildActivity(MediaPathActivity.class, new Intent(RuntimeEnvironment.getApplication(), MediaPathActivity.class)).setup();
		idle();
		return controller.get();
	}

	/** The text each row of the list shows. */
	static List<String> rows(MediaPathActivity activity) {
		// Each row is built with a null convertView, so its text comes from the adapter's current
		// data and not from a recycled view.
		ListView list = activity.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.list_item_section_text);
			// A row holding the section text view is a header and is returned in brackets, e.g.
			// "[Local]"; any other row returns its title, such as "Scanned media" or a path.
			rows.add(text != null ? "[" + text.getText() + "]" : ((TextView) row.findViewById(R.id.list_item_entry_title)).getText().toString());
		}
		return rows;
	}

	static void tap(MediaPathActivity activity, String row) {
		// The row is found by its text, so the text must be unique in the list; text that is not
		// shown gives index -1.
		shadowOf(activity.getListView()).performItemClick(rows(activity).indexOf(row));
		idle();
	}

	/** Menu "add", then the given kind in the chooser. */
	static AlertDialog add(MediaPathActivity activity, int kind) {
		// The "add" menu item opens a chooser of kinds; in these tests 0 is a local folder, 1
		// Samba, 2 FTP and 3 HTTP.
		shadowOf(activity).clickMenuItem(R.id.addmediapath);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		idle();
		// The newest dialog is the one the chosen kind opened: the folder chooser for 0 and the
		// connection dialog for the others.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-press on a row, then the numbered item of its menu (0 modify, 1 delete). */
	static AlertDialog longPress(MediaPathActivity activity, String row, int item) {
		ListView list = activity.getListView();
		// A 480 by 2000 layout makes the list create child views; at that height every row used
		// here is a child, so the index from rows() is also the child index.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		list.showContextMenuForChild(list.getChildAt(rows(activity).indexOf(row)));
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The context menu is titled with the pressed row's text, which confirms the right row was
		// pressed.
		assertEquals(row, shadowOf(menu).getTitle().toString());
		shadowOf(menu).clickOnItem(item);
		idle();
		// Returns the dialog the menu item opened; for a delete, nothing further is clicked.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** The folder chooser's "type path" button, the path, and OK. */
	static void typePath(AlertDialog chooser, String path) {
		// OK on the folder chooser opens a separate text input, checked by the assertNotSame
		// below, whose OK then saves the typed path.
		ok(chooser);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(chooser, input);
		((EditText) shadowOf(input).getView()).setText(path);
		ok(input);
	}

	@Test
	public void listShowsEverySourceAndTappingOneReturnsIt() throws Exception {
		String local = tmp.newFolder("movies").getPath();
		// The entries are added as HTTP, FTP, Samba, Local, the reverse of the order the list
		// shows them in.
		ConnectionStore store = new ConnectionStore(context);
		store.addConnection(new ConnectionInfo(ConnectionType.Http, "http://127.0.0.1/live.m3u8"));
		store.addConnection(new ConnectionInfo(ConnectionType.Ftp, "ftp://127.0.0.1", "21", "", "", "Default", false));
		store.addConnection(new ConnectionInfo(ConnectionType.Samba, "smb://127.0.0.1/media/", "dice", "dicepass", ""));
		store.addConnection(new ConnectionInfo(ConnectionType.Local, local));

		MediaPathActivity activity = start();
		// Sections are always shown as Local, Samba, FTP, HTTP. "Scanned media" is a fixed first
		// Local row that is not in the store.
		assertEquals(List.of("[Local]", "Scanned media", local, "[Samba]", "smb://127.0.0.1/media/", "[FTP]", "ftp://127.0.0.1", "[HTTP]", "http://127.0.0.1/live.m3u8"), rows(activity));

		// A local entry gives network index -1, stores 0 as the current index, turns off
		// useMediaStore and finishes with RESULT_OK.
		tap(activity, local);
		SharedPreferences prefs = settings();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("listview_networkindex", 0));
		assertEquals(0, prefs.getInt("listview_currentindex", -1));
		assertFalse(prefs.getBoolean("useMediaStore", true));

		// Tapping a row finishes the activity, so each tap here needs a new one.
		activity = start();
		tap(activity, "Scanned media");
		assertTrue(prefs.getBoolean("useMediaStore", false));

		// the network entries return their place in the store: Local, Samba, HTTP, FTP
		activity = start();
		// FTP returns 3, after Local at 0, Samba at 1 and HTTP at 2, not its insertion place 1.
		tap(activity, "ftp://127.0.0.1");
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("listview_networkindex", 0));

		// Samba needs Wi-Fi
		activity = start();
		// Wi-Fi is set to disconnected, so the Samba tap below shows the check-Wi-Fi message and
		// the activity stays open.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		tap(activity, "smb://127.0.0.1/media/");
		assertFalse(activity.isFinishing());
		assertEquals(context.getString(R.string.popup_check_wifi_state), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tap(activity, "smb://127.0.0.1/media/");
		// Once Wi-Fi is connected, the same tap returns Samba's place, 1.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("listview_networkindex", 0));
	}

	@Test
	public void addModifyAndDeleteEachKind() throws Exception {
		File movies = tmp.newFolder("movies");
		File shows = tmp.newFolder("shows");
		MediaPathActivity activity = start();

		// The first add of the folder shows it in the list; adding the same path again gives the
		// duplicate-path message.
		typePath(add(activity, 0), movies.getPath());
		assertTrue(rows(activity).contains(movies.getPath()));
		typePath(add(activity, 0), movies.getPath());
		assertEquals(context.getString(R.string.popup_error_has_same_mediapath), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AlertDialog smb = add(activity, 1);
		type(smb, R.id.pathedittext, "127.0.0.1/media");
		type(smb, R.id.useridedittext, "dice");
		type(smb, R.id.pathwdedittext, "dicepass");
		ok(smb);
		AlertDialog ftp = add(activity, 2);
		type(ftp, R.id.pathedittext, "127.0.0.1");
		type(ftp, R.id.portedittext, "2121");
		((android.widget.CheckBox) ftp.findViewById(R.id.anonymouscheckbox)).setChecked(true);
		// An anonymous FTP entry on port 2121.
		ok(ftp);
		AlertDialog http = add(activity, 3);
		type(http, R.id.pathedittext, "127.0.0.1/live.m3u8");
		ok(http);
		assertEquals(List.of("[Local]", "Scanned media", movies.getPath(), "[Samba]", "smb://127.0.0.1/media/", "[FTP]", "ftp://127.0.0.1", "[HTTP]", "http://127.0.0.1/live.m3u8"), rows(activity));
		// Index 3 is the FTP entry, because the store is ordered Local, Samba, HTTP, FTP;
		// anonymous is saved as an empty user id.
		ConnectionInfo saved = new ConnectionStore(context).getConnection(3);
		assertEquals("2121", saved.port);
		assertEquals("", saved.userId);

		// modify: a local path through the folder chooser, the others through their filled-in dialog
		typePath(longPress(activity, movies.getPath(), 0), shows.getPath());
		// A Samba edit dialog comes back filled in with the stored values, here the user id.
		AlertDialog edit = longPress(activity, "smb://127.0.0.1/media/", 0);
		assertEquals("dice", ((EditText) edit.findViewById(R.id.useridedittext)).getText().toString());
		type(edit, R.id.pathedittext, "127.0.0.1/media/shows");
		ok(edit);
		edit = longPress(activity, "ftp://127.0.0.1", 0);
		assertEquals("2121", ((EditText) edit.findViewById(R.id.portedittext)).getText().toString());
		type(edit, R.id.pathedittext, "ftp://localhost/");
		ok(edit);
		edit = longPress(activity, "http://127.0.0.1/live.m3u8", 0);
		type(edit, R.id.pathedittext, "udp://127.0.0.1:1234");
		ok(edit);
		assertEquals(List.of("[Local]", "Scanned media", shows.getPath(), "[Samba]", "smb://127.0.0.1/media/shows/", "[FTP]", "ftp://localhost", "[HTTP]", "udp://127.0.0.1:1234"), rows(activity));

		// Item 1 of the context menu deletes the entry with no further dialog.
		for (String row : new String[] { shows.getPath(), "smb://127.0.0.1/media/shows/", "ftp://localhost", "udp://127.0.0.1:1234" }) {
			longPress(activity, row, 1);
		}
		// Section headers stay even when their sections are empty, and the store ends with no
		// entries.
		assertEquals(List.of("[Local]", "Scanned media", "[Samba]", "[FTP]", "[HTTP]"), rows(activity));
		assertEquals(0, new ConnectionStore(context).count());
	}

	@Test
	public void storedRecordsAreReadInEveryFormAndKeptSortedByKind() {
		// The raw form: a count, then one " | "-separated record per index, led by the kind number
		// (1 Samba, 5 FTP). Record 0 has six fields with no trailing flag, record 1 cannot be
		// read, and records 2 and 3 have seven.
		settings().edit()
				.putInt("DiceConnectionInfoCount", 4)
				.putString("DiceConnectionInfo0", "5 | ftp://127.0.0.1 | 2121 | tester | secret | UTF-8")
				.putString("DiceConnectionInfo1", "broken")
				.putString("DiceConnectionInfo2", "1 | smb://127.0.0.1/media/ |  | dice |  |  | false")
				.putString("DiceConnectionInfo3", "5 | ftp://127.0.0.1/b |  |  |  | Default | true")
				.commit();
		MediaPathActivity activity = start();
		// The unreadable record is left out, and Samba is listed before FTP although it was stored
		// after.
		assertEquals(List.of("[Local]", "Scanned media", "[Samba]", "smb://127.0.0.1/media/", "[FTP]", "ftp://127.0.0.1", "ftp://127.0.0.1/b", "[HTTP]"), rows(activity));

		// an edit saves the store again: sorted by kind, in the full form
		longPress(activity, "ftp://127.0.0.1", 0);
		// OK with nothing changed still saves the whole store again.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		SharedPreferences prefs = settings();
		// Three records: the unreadable one is dropped, Samba moves to 0, and the six-field FTP
		// record is written with "| false" appended.
		assertEquals(3, prefs.getInt("DiceConnectionInfoCount", 0));
		assertEquals("1 | smb://127.0.0.1/media/ |  | dice |  |  | false", prefs.getString("DiceConnectionInfo0", ""));
		assertEquals("5 | ftp://127.0.0.1 | 2121 | tester | secret | UTF-8 | false", prefs.getString("DiceConnectionInfo1", ""));
		assertEquals("5 | ftp://127.0.0.1/b |  |  |  | Default | true", prefs.getString("DiceConnectionInfo2", ""));
	}

	@Test
	public void httpEntryPlaysStreamsAndHandsOtherPagesOn() {
		ConnectionStore store = new ConnectionStore(context);
		// All three are HTTP entries, but only the first two are streams.
		store.addConnection(new ConnectionInfo(ConnectionType.Http, "http://127.0.0.1/live.m3u8"));
		store.addConnection(new ConnectionInfo(ConnectionType.Http, "udp://127.0.0.1:1234"));
		store.addConnection(new ConnectionInfo(ConnectionType.Http, "http://127.0.0.1/index.html"));
		MediaPathActivity activity = start();

		// Each stream URL starts PlayerActivity with the URL in FILE_PATH and START_FROM_SPLASH
		// set.
		for (String stream : new String[] { "http://127.0.0.1/live.m3u8", "udp://127.0.0.1:1234" }) {
			tap(activity, stream);
			Intent player = shadowOf(activity).getNextStartedActivity();
			assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
			assertEquals(stream, player.getStringExtra("FILE_PATH"));
			assertTrue(player.getBooleanExtra("START_FROM_SPLASH", false));
		}
		// A URL that is not a stream is handed to another app with ACTION_VIEW, and for every tap
		// here the list activity stays open.
		tap(activity, "http://127.0.0.1/index.html");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/index.html", view.getDataString());
		assertFalse(activity.isFinishing());
	}
}

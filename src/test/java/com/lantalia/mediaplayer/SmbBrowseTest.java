/*
 * Drives the list screen against a live SMB share on the loopback address. Each test makes a fresh
 * folder in the share. It registers the folder's URL, with a user and password, through the media
 * folders screen's add dialog, then picks that entry in the list. Setup installs a local folder
 * and fakes a connected Wi-Fi network before the list is launched. Listing, login errors and
 * playback all finish on other threads, so the static helpers poll with waitFor. The helpers take
 * the list as a parameter rather than reading the field.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.MediaPathActivityTest.add;
import static com.lantalia.mediaplayer.MediaPathActivityTest.type;
import static com.lantalia.mediaplayer.PlayerSupport.MediaFolder;
import static com.lantalia.mediaplayer.PlayerSupport.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SmbBrowseTest {
	/**
	 * Each test gets its own temporary folder; listOnWifi creates the "local" folder inside it.
	 */
	@Rule
	public MediaFolder tmp = new MediaFolder();

	/**
	 * The list launched in listOnWifi, which openShare and every test drive.
	 */
	private CommonListActivity list;

	@Before
	public void listOnWifi() throws Exception {
		installed(tmp.newFolder("local"));
		// The network info is set on the shadow of the real system service, so any code asking
		// this ConnectivityManager sees a connected Wi-Fi network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		list = launch().get();
	}

	/** Adds the share's folder on the media folders screen, with this password, and opens it in the list. */
	private String openShare(File folder, String password) {
		// The share's base URL, the folder's name and a trailing slash: a folder named t123 gives
		// URL + "t123/". The same string is typed into the dialog and then chosen in the list, so
		// the two must match exactly.
		String url = SmbTestShare.URL + folder.getName() + "/";
		MediaPathActivity paths = mediaFolders(list);
		// Index 1 picks the add dialog that has user and password fields besides the path.
		AlertDialog smb = add(paths, 1);
		type(smb, R.id.pathedittext, url);
		type(smb, R.id.useridedittext, SmbTestShare.USER);
		type(smb, R.id.pathwdedittext, password);
		// OK stores the entry, and choose then selects it in the list by the same URL.
		ok(smb);
		choose(list, paths, url);
		return url;
	}

	/** The list's page once the listing, which runs on its own thread, shows these names. */
	static ListView shown(CommonListActivity list, List<String> names) throws InterruptedException {
		// Polls until the first page's names equal the expected list; the second lambda reports
		// the names actually shown if the wait gives up.
		waitFor(() -> names.equals(names(page(list, 0))), () -> names(page(list, 0)));
		return page(list, 0);
	}

	/** Taps the first row, a folder, which opens to show what is inside; Back comes out again. */
	static void entersAndLeavesTheFolder(CommonListActivity list, List<String> top, List<String> inside) throws InterruptedException {
		tap(shown(list, top), 0);
		shown(list, inside);
		// Back must bring the top listing again, and shown waits for it just as for the first
		// listing.
		list.onBackPressed();
		shown(list, top);
	}

	/** The alert the connection's thread brings up, answered with OK. */
	static void answer(CommonListActivity list, int message) throws InterruptedException {
		// Each condition guards the next: the dialog may not exist yet, or may have no message,
		// while the connection's thread is still working.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& list.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// wrongPasswordAsksToLogInAgain reads the retry intent right after this OK.
		ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The player the list started reads the file from the server: its length gives the duration. */
	static void playsFromTheServer(CommonListActivity list, String path, int ms) throws InterruptedException {
		// The tap must have started an activity whose FILE_PATH extra is the file's full smb URL.
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(path, play.getStringExtra("FILE_PATH"));
		PlayerActivity player = PlayerSupport.start(play);
		// ms is the length media() gave the file, 3000 in playAFileOfTheShare, so the wait ends
		// only once the player knows that length.
		waitFor(() -> player.videoView.getDuration() == ms);
		assertTrue(player.videoView.dataSource != null);
	}

	@Test
	public void browseTheShareEnterFoldersAndBack() throws Exception {
		// The expected listing below requires that notes.txt is not shown and that the folder
		// comes before movie.mp4.
		File folder = SmbTestShare.newFolder();
		new File(folder, "season1").mkdir();
		new File(folder, "season1/ep1.mkv").createNewFile();
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "movie.mp4").createNewFile();
		openShare(folder, SmbTestShare.PASSWORD);
		entersAndLeavesTheFolder(list, List.of("season1", "movie.mp4"), List.of("ep1.mkv"));
	}

	@Test
	public void wrongPasswordAsksToLogInAgain() throws Exception {
		// A fresh empty folder is enough, since the login fails before anything is listed.
		String url = openShare(SmbTestShare.newFolder(), "wrong");
		answer(list, R.string.popup_error_login);

		// the retry opens the media folders screen with that connection's editor
		Intent retry = shadowOf(list).getNextStartedActivityForResult().intent;
		// The retry goes to the media folders activity, started for a result.
		assertEquals(MediaPathActivity.class.getName(), retry.getComponent().getClassName());
		// setup runs that activity with the retry intent, which brings up the editor for the
		// failed connection.
		Robolectric.buildActivity(MediaPathActivity.class, retry).setup();
		// idle lets the main looper run the posts that show the editor dialog.
		idle();
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		// The URL and the wrong password both come back filled in.
		assertEquals(url, ((EditText) editor.findViewById(R.id.pathedittext)).getText().toString());
		assertEquals("wrong", ((EditText) editor.findViewById(R.id.pathwdedittext)).getText().toString());
	}

	@Test
	public void playAFileOfTheShare() throws Exception {
		File folder = SmbTestShare.newFolder();
		// media writes a movie.mp4 of 3000 ms, the duration playsFromTheServer checks against.
		media(folder, "movie.mp4", 3000);
		openShare(folder, SmbTestShare.PASSWORD);
		tap(shown(list, List.of("movie.mp4")), 0);
		playsFromTheServer(list, SmbTestShare.URL + folder.getName() + "/movie.mp4", 3000);
	}
}

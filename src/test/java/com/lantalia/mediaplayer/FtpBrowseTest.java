package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.installed;
import static com.lantalia.mediaplayer.CommonListScreen.launch;
import static com.lantalia.mediaplayer.MediaPathActivityTest.add;
import static com.lantalia.mediaplayer.MediaPathActivityTest.ok;
import static com.lantalia.mediaplayer.MediaPathActivityTest.type;
import static com.lantalia.mediaplayer.SmbBrowseTest.choose;
import static com.lantalia.mediaplayer.SmbBrowseTest.mediaPaths;
import static com.lantalia.mediaplayer.SmbBrowseTest.open;
import static com.lantalia.mediaplayer.SmbBrowseTest.shown;
import static com.lantalia.mediaplayer.SmbBrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FtpBrowseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpTestServer server;
	private CommonListActivity list;

	@Before
	public void startServer() throws Exception {
		File home = tmp.newFolder("home");
		new File(home, "shows").mkdir();
		byte[] movie = new byte[2 * PlayerSupport.BYTE_RATE];
		new Random(9).nextBytes(movie);
		Files.write(new File(home, "shows/movie.mp4").toPath(), movie);
		new File(home, "shows/notes.txt").createNewFile();
		new File(home, "clip.avi").createNewFile();
		server = new FtpTestServer(home);
		installed(tmp.newFolder("local"));
		list = launch().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Adds an FTP entry on 127.0.0.1 through the media folders screen and opens it in the list. */
	private void openFtp(int port, String user, String password) {
		ShadowActivity.IntentForResult started = mediaPaths(list);
		MediaPathActivity paths = open(started);
		AlertDialog ftp = add(paths, 2);
		type(ftp, R.id.pathedittext, "127.0.0.1");
		type(ftp, R.id.portedittext, String.valueOf(port));
		if (user == null) {
			((CheckBox) ftp.findViewById(R.id.anonymouscheckbox)).setChecked(true);
		} else {
			type(ftp, R.id.useridedittext, user);
			type(ftp, R.id.pathwdedittext, password);
		}
		ok(ftp);
		choose(list, started, paths, "ftp://127.0.0.1");
	}

	@Test
	public void browseWithLoginEnterFolderAndBack() throws Exception {
		openFtp(server.port, FtpTestServer.USER, FtpTestServer.PASSWORD);
		ListView page = shown(list, List.of("shows", "clip.avi"));
		CommonListScreen.tap(page, 0);
		shown(list, List.of("movie.mp4"));
		list.onBackPressed();
		shown(list, List.of("shows", "clip.avi"));
	}

	@Test
	public void browseAnonymouslyAndPlayAFile() throws Exception {
		openFtp(server.port, null, null);
		CommonListScreen.tap(shown(list, List.of("shows", "clip.avi")), 0);
		CommonListScreen.tap(shown(list, List.of("movie.mp4")), 0);

		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals("ftp://127.0.0.1/shows/movie.mp4", play.getStringExtra("FILE_PATH"));
		PlayerActivity player = PlayerSupport.open(play);
		// the player connects to the server off the main thread before it makes its video view
		waitFor(() -> player.videoView != null);
		PlayerSupport.surface(player);
		// the length, and so the duration, is what the server's file gives
		waitFor(() -> player.videoView.getDuration() == 2000);
		assertTrue(player.videoView.dataSource != null);
	}

	@Test
	public void unreachableServerOffersTheMediaFolders() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int closed = free.getLocalPort();
		free.close();
		openFtp(closed, FtpTestServer.USER, FtpTestServer.PASSWORD);

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& list.getString(R.string.popup_error_connect_server).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MediaPathActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}

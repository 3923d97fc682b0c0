package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.MediaPathActivityTest.add;
import static com.lantalia.mediaplayer.MediaPathActivityTest.longPress;
import static com.lantalia.mediaplayer.MediaPathActivityTest.type;
import static com.lantalia.mediaplayer.PlayerSupport.MediaFolder;
import static com.lantalia.mediaplayer.PlayerSupport.media;
import static com.lantalia.mediaplayer.SmbBrowseTest.answer;
import static com.lantalia.mediaplayer.SmbBrowseTest.entersAndLeavesTheFolder;
import static com.lantalia.mediaplayer.SmbBrowseTest.playsFromTheServer;
import static com.lantalia.mediaplayer.SmbBrowseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtpBrowseTest {
	@Rule
	public MediaFolder tmp = new MediaFolder();

	/**
	 * A new server is started before each test and stopped after it.
	 */
	private FtpTestServer server;
	private CommonListActivity list;

	@Before
	public void startServer() throws Exception {
		File home = tmp.newFolder("home");
		// notes.txt sits beside the movie, but the listing expected inside "shows" is only
		// movie.mp4.
		media(new File(home, "shows"), "movie.mp4", 2000);
		new File(home, "shows/notes.txt").createNewFile();
		new File(home, "clip.avi").createNewFile();
		server = new FtpTestServer(home);
		// The local folder stays empty, so its page has no rows.
		installed(tmp.newFolder("local"));
		list = launch().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Adds an FTP entry on 127.0.0.1 through the media folders screen and opens it in the list. */
	private void openFtp(int port, String user, String password) {
		MediaPathActivity paths = mediaFolders(list);
		// Entry 2 of the add menu opens the FTP dialog.
		AlertDialog ftp = add(paths, 2);
		type(ftp, R.id.pathedittext, "127.0.0.1");
		type(ftp, R.id.portedittext, String.valueOf(port));
		// A null user means an anonymous login.
		if (user == null) {
			((CheckBox) ftp.findViewById(R.id.anonymouscheckbox)).setChecked(true);
		} else {
			type(ftp, R.id.useridedittext, user);
			type(ftp, R.id.pathwdedittext, password);
		}
		ok(ftp);
		// Taps the new entry; the screen closes and its result goes back to the list.
		choose(list, paths, "ftp://127.0.0.1");
	}

	@Test
	public void browseWithLoginEnterFolderAndBack() throws Exception {
		openFtp(server.port, FtpTestServer.USER, FtpTestServer.PASSWORD);
		// The root lists the folder "shows" before the file clip.avi, and "shows" holds movie.mp4.
		entersAndLeavesTheFolder(list, List.of("shows", "clip.avi"), List.of("movie.mp4"));
	}

	@Test
	public void browseAnonymouslyAndPlayAFile() throws Exception {
		openFtp(server.port, null, null);
		// Row 0 is the "shows" folder; row 0 inside it is the movie.
		tap(shown(list, List.of("shows", "clip.avi")), 0);
		tap(shown(list, List.of("movie.mp4")), 0);
		// 2000 is the size given to movie.mp4 by media above.
		playsFromTheServer(list, "ftp://127.0.0.1/shows/movie.mp4", 2000);
	}

	@Test
	public void deletingTheOpenSourceThenBackShowsTheLocalPages() throws Exception {
		openFtp(server.port, FtpTestServer.USER, FtpTestServer.PASSWORD);
		shown(list, List.of("shows", "clip.avi"));
		MediaPathActivity paths = mediaFolders(list);
		// Long-press menu item 1 removes the entry; the result then carries network index -1.
		longPress(paths, "ftp://127.0.0.1", 1);
		paths.onBackPressed();
		assertEquals(-1, shadowOf(paths).getResultIntent().getIntExtra("listview_networkindex", 0));
		shadowOf(list).receiveResult(paths.getIntent(), shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
		idle();
		// With the FTP source gone, the list is back on the empty local page.
		assertEquals(List.of(), names(page(list, 0)));
	}

	@Test
	public void unreachableServerOffersTheMediaFolders() throws Exception {
		// Binding port 0 gets a free port, and closing it leaves nothing listening there.
		ServerSocket free = new ServerSocket(0);
		int closed = free.getLocalPort();
		free.close();
		openFtp(closed, FtpTestServer.USER, FtpTestServer.PASSWORD);
		// After the connection error is answered, the list opens the media folders screen for a
		// result.
		answer(list, R.string.popup_error_connect_server);
		assertEquals(MediaPathActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}

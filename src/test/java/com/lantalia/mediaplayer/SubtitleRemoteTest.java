package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SubtitlePlayer.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sidecar of a video on an SMB share or an FTP server is read from there. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleRemoteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closePlayers() {
		destroyAll();
	}

	private static void movie(File folder, String cue) throws Exception {
		write(new File(folder, "movie.srt"), "1\n00:00:01,000 --> 00:00:08,000\n" + cue + "\n", "UTF-8");
		media(folder, "movie.avi", 9000);
	}

	@Test
	public void sidecarOnTheShareAndOnTheServer() throws Exception {
		File share = SmbTestShare.newFolder();
		movie(share, "From the share");
		MediaHelper.saveSmbCredentials(RuntimeEnvironment.getApplication(), SmbTestShare.USER, SmbTestShare.PASSWORD);
		PlayerActivity player = play(SmbTestShare.URL + share.getName() + "/movie.avi", null);
		waitForText(player, "From the share");
		destroyAll();

		File home = tmp.newFolder("home");
		movie(new File(home, "shows"), "From the server");
		FtpTestServer server = new FtpTestServer(home);
		try {
			// the list screen's connection leaves host, login and folder in the settings
			FtpConnection listing = new FtpConnection(RuntimeEnvironment.getApplication(), FtpTestServer.USER, FtpTestServer.PASSWORD, "Default", server.port, false);
			listing.setHost("ftp://127.0.0.1");
			listing.connect();
			listing.changeDirectory("/shows");
			listing.disconnect();
			player = play("ftp://127.0.0.1/shows/movie.avi", null);
			waitForText(player, "From the server");
		} finally {
			destroyAll();
			server.stop();
		}
	}
}

/*
 * Plays a video straight from the SMB test share, then from a local FTP test server. Each video
 * has a movie.srt or movie.SMI beside it, and the test waits for that cue's text. For SMB the
 * credentials are saved first. For FTP a login to the folder is made and closed before each play.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SubtitlePlayer.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sidecar of a video on an SMB share or an FTP server is read from there. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleRemoteTest {
	@Rule
	public MediaFolder tmp = new MediaFolder();

	private static void movie(File folder, String cue) throws Exception {
		// A single cue from 1 s to 8 s, inside the 9000 ms video written next to it.
		write(new File(folder, "movie.srt"), "1\n00:00:01,000 --> 00:00:08,000\n" + cue + "\n", "UTF-8");
		media(folder, "movie.avi", 9000);
	}

	@Test
	public void sidecarOnTheShareAndOnTheServer() throws Exception {
		File share = SmbTestShare.newFolder();
		movie(share, "From the share");
		// The player opens the smb URL with the credentials saved here.
		MediaHelper.saveSmbCredentials(RuntimeEnvironment.getApplication(), SmbTestShare.USER, SmbTestShare.PASSWORD);
		PlayerActivity player = play(SmbTestShare.URL + share.getName() + "/movie.avi", null);
		waitForText(player, "From the share");
		destroyAll();

		File home = tmp.newFolder("home");
		movie(new File(home, "shows"), "From the server");
		// The server serves the home folder, so "/shows" maps to home/shows.
		FtpTestServer server = new FtpTestServer(home);
		try {
			server.login("/shows").disconnect();
			player = play("ftp://127.0.0.1/shows/movie.avi", null);
			waitForText(player, "From the server");
			destroyAll();

			// an upper-case .SMI, the last name tried, comes through the server's login too
			File other = new File(home, "other");
			write(new File(other, "movie.SMI"), "<SAMI><BODY>\n<SYNC Start=1000><P Class=KRCC>Upper case\n</BODY></SAMI>\n", "UTF-8");
			media(other, "movie.avi", 9000);
			server.login("/other").disconnect();
			player = play("ftp://127.0.0.1/other/movie.avi", null);
			waitForText(player, "Upper case");
		} finally {
			destroyAll();
			server.stop();
		}
	}
}

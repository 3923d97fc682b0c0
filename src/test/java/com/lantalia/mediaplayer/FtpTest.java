package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.write;
import static com.lantalia.mediaplayer.SmbTest.readsAndSeeks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the application Context whose SharedPreferences the connection
 * reads and writes between tests' steps.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {
	/**
	 * Holds the server's home folder; the rule deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpTestServer server;
	/**
	 * The exact bytes written to shows/movie.mp4, kept so reads through FTP can be compared with
	 * them.
	 */
	private byte[] movie;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// The home folder and its subfolders must exist before the server is made, because both
		// users are given this path as their home.
		File home = tmp.newFolder("home");
		new File(home, "shows/old").mkdirs();
		movie = new byte[70000];
		// The fixed seed gives the same 70000 bytes on every run, so a failing comparison can be
		// reproduced; the size leaves room for the seeks to 50000 and to 60000 used below.
		new Random(7).nextBytes(movie);
		write(new File(home, "shows/movie.mp4"), movie);
		// The server listens on port 0, so the free port it gets is read back into server.port for
		// the connections below.
		server = new FtpTestServer(home);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sorted names with a trailing "/" on folders, so a listing compares by name and kind but not
	 * by the order the server sends.
	 */
	private static TreeSet<String> names(FTPFile[] files) {
		TreeSet<String> names = new TreeSet<String>();
		for (FTPFile file : files) {
			names.add(file.getName() + (file.isDirectory() ? "/" : ""));
		}
		return names;
	}

	@Test
	public void connectionLogsInListsAndWalksFolders() throws Exception {
		// Besides logging in, this leaves host, user, password and folder in the settings that the
		// parameterless connections below reuse.
		FtpConnection ftp = server.login("/shows");
		// a refused change keeps the folder, for this and later connections
		assertFalse(ftp.changeDirectory("/missing"));
		assertEquals("/shows", ftp.getWorkingDirectory());
		// The listing of /shows: one file and the one subfolder.
		assertEquals(new TreeSet<String>(Arrays.asList("movie.mp4", "old/")), names(ftp.listFiles()));
		ftp.disconnect();
		assertFalse(ftp.isConnected());

		// a new connection from the saved settings comes back in the last folder
		FtpConnection saved = new FtpConnection(context);
		// No host, port or login is passed here, so connect() must take them, and the folder
		// /shows, from the settings.
		saved.connect();
		assertEquals(new TreeSet<String>(Arrays.asList("movie.mp4", "old/")), names(saved.listFiles()));
		// From /shows/old the parent steps go to /shows, then to /, and a third step at the root
		// is refused with false.
		saved.changeDirectory("/shows/old");
		assertTrue(saved.goToParentDirectory());
		assertEquals("/shows", saved.getWorkingDirectory());
		assertTrue(saved.goToParentDirectory());
		assertEquals("/", saved.getWorkingDirectory());
		assertFalse(saved.goToParentDirectory());
		saved.disconnect();

		// with no folder saved, a connection stays in the login folder
		context.getSharedPreferences("DICE_SETTINGS", 0).edit().remove("ftp_workingDirectory").commit();
		// Only the saved folder was removed; host and login remain, so the connection still logs
		// in.
		saved = new FtpConnection(context);
		saved.connect();
		// Without a saved folder no change is made and the working directory is reported as null.
		assertNull(saved.getWorkingDirectory());
		saved.disconnect();

		// an empty user logs in as anonymous; active mode also lists
		FtpConnection anonymous = new FtpConnection(context, "", "", "UTF-8", server.port, true);
		// As in FtpTestServer.login, the host is given as an ftp URL rather than a bare address.
		anonymous.setHost("ftp://127.0.0.1");
		anonymous.connect();
		anonymous.changeDirectory("/shows");
		// Two entries, movie.mp4 and old, listed over an active-mode data connection.
		assertEquals(2, anonymous.listFiles().length);
		anonymous.disconnect();

		// The right user with a wrong password.
		FtpConnection wrong = new FtpConnection(context, FtpTestServer.USER, "nope", "Default", server.port, false);
		wrong.setHost("ftp://127.0.0.1");
		// The failed login must surface as an IOException from connect() and leave the connection
		// closed.
		try {
			wrong.connect();
			fail("a wrong password must not connect");
		} catch (IOException expected) {
		}
		assertFalse(wrong.isConnected());
	}

	@Test
	public void remoteStreamReadsAndSeeksTheServersBytes() throws Exception {
		FtpConnection ftp = server.login("/shows");
		RemoteStream stream = ftp.getRemoteFile("movie.mp4");
		// The length comes from the server before any byte is read: 70000.
		assertEquals(movie.length, stream.getLength());

		byte[] buffer = new byte[1000];
		// A read returns the count it filled and moves the offset by it, here from 0 to 1000.
		assertEquals(1000, stream.read(buffer, 1000));
		assertArrayEquals(Arrays.copyOfRange(movie, 0, 1000), buffer);
		assertEquals(1000, stream.getOffset());

		// A forward seek to 50000, then a backward one to 200; the second shows the stream can
		// return to earlier bytes.
		stream.seek(50000);
		assertEquals(1000, stream.read(buffer, 1000));
		assertArrayEquals(Arrays.copyOfRange(movie, 50000, 51000), buffer);
		stream.seek(200);
		assertEquals(1000, stream.read(buffer, 1000));
		assertArrayEquals(Arrays.copyOfRange(movie, 200, 1200), buffer);

		// the end gives a short read, then -1; a seek past the end stops at the length
		stream.seek(movie.length - 10);
		// From 69990 only 10 bytes remain, so the read is short; the next read at the end returns
		// -1.
		assertEquals(10, stream.read(buffer, 1000));
		assertEquals(-1, stream.read(buffer, 1000));
		stream.seek(movie.length + 500);
		// A seek to 70500 leaves the offset at the length, 70000.
		assertEquals(movie.length, stream.getOffset());

		stream.close();
		// After close() a read must throw IOException rather than return data.
		try {
			stream.read(buffer, 10);
			fail("a closed stream must not read");
		} catch (IOException expected) {
		}
		ftp.disconnect();
	}

	@Test
	public void remoteMediaSourceOpensTheFileFromTheSavedConnection() throws Exception {
		// The login runs only to leave host, login and folder in the settings; the connection
		// itself is closed at once.
		server.login("/shows").disconnect();
		// The source is made from the URI alone, so the user and password come from the settings
		// just saved.
		RemoteMediaSource source = RemoteMediaSource.create(context, Uri.parse("ftp://127.0.0.1/shows/movie.mp4"));
		// The same read-and-seek check the Samba tests use, run over FTP.
		readsAndSeeks(source, movie, 4096, 60000);
		source.closeAsync();

		// A URI with another scheme, or with no scheme, gives no source.
		assertNull(RemoteMediaSource.create(context, Uri.parse("http://127.0.0.1/shows/movie.mp4")));
		assertNull(RemoteMediaSource.create(context, Uri.parse("/shows/movie.mp4")));
	}
}

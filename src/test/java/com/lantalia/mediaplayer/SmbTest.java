/*
 * Checks RemoteMediaSource and MediaHelper's SMB calls against the live test share. A seeded
 * random file is written into a fresh folder, then read and sought through the source. The source
 * is then closed, and the failure cases run. Each create uses whatever credentials were saved
 * last, so the order matters: the later saves replace the good password.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import jcifs.smb.SmbAuthException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmbTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The source gives the movie's length, its first block, and the block after a seek. */
	static void readsAndSeeks(RemoteMediaSource source, byte[] movie, int block, int at) throws IOException {
		// Worked case from the test: block 5000 and at 80000 on a 90000-byte movie. The first read
		// gets bytes 0 to 4999. The seek returns 80000, the next read gets 80000 to 84999, and the
		// position ends at 85000.
		assertEquals(movie.length, source.getLength());
		byte[] buffer = new byte[block];
		assertEquals(block, source.read(buffer, block));
		assertArrayEquals(Arrays.copyOfRange(movie, 0, block), buffer);
		assertEquals(at, source.seek(at));
		assertEquals(block, source.read(buffer, block));
		assertArrayEquals(Arrays.copyOfRange(movie, at, at + block), buffer);
		assertEquals(at + block, source.getPosition());
	}

	@Test
	public void remoteMediaSourceReadsAndSeeksTheSharedFile() throws Exception {
		File folder = SmbTestShare.newFolder();
		// A fixed seed gives the same 90000 bytes on every run.
		byte[] movie = new byte[90000];
		new Random(3).nextBytes(movie);
		write(new File(folder, "movie.avi"), movie);
		Uri uri = Uri.parse(SmbTestShare.URL + folder.getName() + "/movie.avi");

		MediaHelper.saveSmbCredentials(context, SmbTestShare.USER, SmbTestShare.PASSWORD);
		RemoteMediaSource source = RemoteMediaSource.create(context, uri);
		readsAndSeeks(source, movie, 5000, 80000);

		// the close runs on its own thread; afterwards the source refuses to read
		source.closeAsync();
		// Polls up to 250 times, 20 ms apart, which is about five seconds, until the close thread
		// has cleared smbStream.
		for (int i = 0; i < 250 && source.smbStream != null; i++) {
			Thread.sleep(20);
		}
		try {
			source.read(new byte[10], 10);
			fail("a closed source must not read");
		} catch (IOException expected) {
		}

		// a missing file, or a user without a password (no credentials at all), opens nothing
		assertNull(RemoteMediaSource.create(context, Uri.parse(SmbTestShare.URL + folder.getName() + "/none.avi")));
		MediaHelper.saveSmbCredentials(context, SmbTestShare.USER, "");
		assertNull(RemoteMediaSource.create(context, uri));
		// With a wrong password the failure shows as SmbAuthException thrown from listFiles on the
		// share root, not as a null.
		MediaHelper.saveSmbCredentials(context, SmbTestShare.USER, "wrong");
		try {
			MediaHelper.createSmbFile(context, SmbTestShare.URL).listFiles();
			fail("a wrong password must not list the share");
		} catch (SmbAuthException expected) {
		}
	}
}

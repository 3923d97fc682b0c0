package com.lantalia.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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

	@Test
	public void remoteMediaSourceReadsAndSeeksTheSharedFile() throws Exception {
		File folder = SmbTestShare.newFolder();
		byte[] movie = new byte[90000];
		new Random(3).nextBytes(movie);
		Files.write(new File(folder, "movie.avi").toPath(), movie);
		Uri uri = Uri.parse(SmbTestShare.URL + folder.getName() + "/movie.avi");

		MediaHelper.saveSmbCredentials(context, SmbTestShare.USER, SmbTestShare.PASSWORD);
		RemoteMediaSource source = RemoteMediaSource.create(context, uri);
		assertEquals(movie.length, source.getLength());
		byte[] buffer = new byte[5000];
		assertEquals(5000, source.read(buffer, 5000));
		assertArrayEquals(Arrays.copyOfRange(movie, 0, 5000), buffer);
		assertEquals(80000, source.seek(80000));
		assertEquals(5000, source.read(buffer, 5000));
		assertArrayEquals(Arrays.copyOfRange(movie, 80000, 85000), buffer);
		assertEquals(85000, source.getPosition());

		// the close runs on its own thread; afterwards the source refuses to read
		source.closeAsync();
		for (int i = 0; i < 250 && source.smbStream != null; i++) {
			Thread.sleep(20);
		}
		try {
			source.read(buffer, 10);
			fail("a closed source must not read");
		} catch (IOException expected) {
		}

		// a missing file, or a user without a password (no credentials at all), opens nothing
		assertNull(RemoteMediaSource.create(context, Uri.parse(SmbTestShare.URL + folder.getName() + "/none.avi")));
		MediaHelper.saveSmbCredentials(context, SmbTestShare.USER, "");
		assertNull(RemoteMediaSource.create(context, uri));
		MediaHelper.saveSmbCredentials(context, SmbTestShare.USER, "wrong");
		try {
			MediaHelper.createSmbFile(context, SmbTestShare.URL).listFiles();
			fail("a wrong password must not list the share");
		} catch (SmbAuthException expected) {
		}
	}
}

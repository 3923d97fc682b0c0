package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default (MediaPlayer) and software (SoftwarePlayer) decoders open a local file, play it,
 * seek and reach its end; the retriever gives the duration the list shows. The codec libraries
 * take a source's duration from its length at 125000 bytes per second.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePlaybackTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private boolean prepared, seekComplete, completed;

	private File media(String name, int bytes) throws IOException {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens a 2 s file the way VideoView does, plays, seeks near the end and waits for the end. */
	private void play(PlayerControl player) throws Exception {
		player.setOnPreparedListener((p, what, data) -> prepared = true);
		player.setOnCompletionListener(() -> completed = true);
		player.setOnSubtitleUpdateListener(new StreamCallback() {
			public void onStart() { seekComplete = true; }
			public void onSeek(int msec) { }
			public void onBuffer(byte[] buffer) { }
			public void onPause() { }
			public void onStop() { }
			public void onComplete() { }
		});
		player.setDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(media("clip.avi", 250000)), null);
		player.prepareAsync();
		waitFor(() -> prepared);
		assertEquals(2000, player.getDuration());

		player.start();
		Thread.sleep(200);
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() > 0);

		player.seekTo(1700);
		waitFor(() -> seekComplete);
		assertTrue(player.getCurrentPosition() >= 1700);
		assertFalse(completed);

		waitFor(() -> completed);
		assertFalse(player.isPlaying());
		assertEquals(2000, player.getCurrentPosition());
		player.release();
	}

	@Test
	public void defaultDecoderPlaysSeeksAndCompletes() throws Exception {
		play(new MediaPlayer());
	}

	@Test
	public void softwareDecoderPlaysSeeksAndCompletes() throws Exception {
		play(new SoftwarePlayer());
	}

	@Test
	public void retrieverGivesDuration() throws Exception {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(media("movie.mkv", 375000).getPath());
		assertEquals("3000", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		retriever.release();
	}
}

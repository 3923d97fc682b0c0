package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.file;
import static com.lantalia.mediaplayer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default (MediaPlayer) and software (SoftwarePlayer) decoders open a local file, play it,
 * seek and reach its end, each event reaching its listener. The codec libraries take a source's
 * duration from its length at 125000 bytes per second.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePlaybackTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These are set from listener callbacks and polled by waitFor. JUnit makes a new instance per
	 * test, so each test starts with them false.
	 */
	private boolean prepared, seekComplete, completed;

	/** Opens a 2 s file the way VideoView does, plays, seeks near the end and plays to the end. */
	private void play(PlayerControl player) throws Exception {
		player.setOnPreparedListener((p, what, data) -> prepared = true);
		player.setOnCompletionListener(() -> completed = true);
		player.setOnSubtitleUpdateListener(new PlayerEventCallback() {
			public void onSeekComplete() { seekComplete = true; }
			public void onSeekTo(int msec) { }
			public void onSubtitleFrame(byte[] buffer) { }
			public void onDisplayChanged() { }
			public void onChooseAudioTrack() { }
			public void onChooseSubtitleTrack() { }
		});
		// 250000 bytes at 125000 bytes per second gives the 2000 ms duration checked below.
		player.setDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file(folder.getRoot(), "clip.avi", 250000)), null);
		player.prepareAsync();
		waitFor(() -> prepared);
		assertEquals(2000, player.getDuration());

		player.start();
		// 200 ms of playback moves the position past 0.
		Thread.sleep(200);
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() > 0);

		// paused for the seek, so that the end cannot come first on a busy machine
		player.pause();
		player.seekTo(1700);
		waitFor(() -> seekComplete);
		assertEquals(1700, player.getCurrentPosition());
		assertFalse(completed);

		// From 1700 ms the remaining 300 ms plays out, and the position stops exactly at the 2000
		// ms duration.
		player.start();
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
}

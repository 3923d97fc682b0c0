package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.dice.SplashActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Opening media in the player, from the list and from other apps, decoder errors, and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
	@Rule
	public MediaFolder folder = new MediaFolder();

	/** Plays to the end, stepping 1 s forward with the D-pad on the way; returns the player used. */
	private PlayerControl playToEnd(PlayerActivity activity) throws Exception {
		PlayerControl player = activity.videoView.mediaPlayer;
		// Waiting past 100 ms ensures playback is running before the D-pad step. The caller's
		// seek_intervals of 1 makes that step at least 1000 ms.
		waitFor(() -> activity.videoView.isPlaying() && activity.videoView.getCurrentPosition() > 100);
		int before = activity.videoView.getCurrentPosition();
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(activity.videoView.getCurrentPosition() >= before + 1000);
		waitFor(() -> activity.isFinishing());
		assertTrue(settings().getBoolean("onCompletion", false));
		// The flag is cleared so the next file's check sees only its own completion.
		settings().edit().remove("onCompletion").commit();
		return player;
	}

	private long savedPosition(File file) {
		return new MediaFileRouter(file.getPath(), RuntimeEnvironment.getApplication()).getPlaybackPosition();
	}

	@Test
	public void localFilePlaysOnTheDecoderChosenForIt() throws Exception {
		settings().edit().putInt("seek_intervals", 1).commit();
		// chosen by extension (PlayerRulesTest has the rules, and a choice forced in the list):
		// 3gp stock, avi default, wmv software
		assertTrue(playToEnd(start(playIntent(media(folder.getRoot(), "a.3gp", 2500), -1))) instanceof PlayerWrapper);
		assertTrue(playToEnd(start(playIntent(media(folder.getRoot(), "b.avi", 2500), -1))) instanceof MediaPlayer);
		assertTrue(playToEnd(start(playIntent(media(folder.getRoot(), "c.wmv", 2500), -1))) instanceof SoftwarePlayer);
	}

	@Test
	public void fileSentByAnotherAppOpensThroughTheLauncher() throws Exception {
		settings().edit().putBoolean("show_switchinginfo", false).commit();
		File file = media(folder.getRoot(), "sent.avi", 1500);
		// The launcher forwards the ACTION_VIEW to the player as its next started activity.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		PlayerActivity activity = start(shadowOf(splash).getNextStartedActivity());
		assertEquals(file.getPath(), activity.controller.getMediaPath());
		assertEquals(DecoderType.DEFAULT, activity.controller.getDecodeMode());
		waitFor(() -> activity.isFinishing());

		splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/7"))).setup().get();
		PlayerActivity content = start(shadowOf(splash).getNextStartedActivity());
		assertTrue(content.videoView.mediaPlayer instanceof PlayerWrapper);
		idleFor(500);
		assertTrue(content.videoView.isPlaying());
	}

	@Test
	public void loadingDialogThenPlaybackResumesBeforeTheSavedPosition() throws Exception {
		File file = media(folder.getRoot(), "movie.3gp", 60000);
		PlayerActivity first = start(playIntent(file, -1));
		idleFor(8000);
		key(first, KeyEvent.KEYCODE_BACK);
		assertTrue(first.isFinishing());
		// About 8 s of playback is saved as 8000 ms, within 200 ms.
		assertTrue(Math.abs(savedPosition(file) - 8000) < 200);

		// the platform player takes a while to prepare this time
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
		PlayerActivity second = start(playIntent(file, -1));
		Dialog loading = dialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		idleFor(1100);
		assertFalse(loading.isShowing());
		assertTrue(second.videoView.isPlaying());
		// Playback resumes 3 s before the saved point: 8000 - 3000 = 5000.
		assertTrue(Math.abs(second.videoView.getCurrentPosition() - 5000) < 200);
		second.finish();

		// the list's start position (seconds) wins
		PlayerActivity forced = start(playIntent(file, -1).putExtra("SELECTED_FORCEPOSITION", 20L));
		idleFor(1100);
		assertTrue(Math.abs(forced.videoView.getCurrentPosition() - 17000) < 200);
		forced.finish();

		// Back on the loading dialog leaves the player
		PlayerActivity left = start(playIntent(file, -1));
		Dialog waiting = dialog();
		waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(left.isFinishing());
		assertFalse(waiting.isShowing());
	}

	@Test
	public void decoderErrorReopensWithTheFallbackOrEndsThePlayer() throws Exception {
		// a file watched to 20 s resumes at 17 s on the stock decoder, which fails at 18 s
		File file = failing(folder.getRoot(), "broken.3gp", 30000, 18000, 1, -110802);
		new MediaFileRouter(file.getPath(), RuntimeEnvironment.getApplication()).setPlaybackPosition(20000, true);
		PlayerActivity activity = start(playIntent(file, -1));
		assertTrue(activity.videoView.mediaPlayer instanceof PlayerWrapper);
		idleFor(1100);
		// the stock decoder cannot go on: the software decoder reopens the file where it was
		assertEquals(DecoderType.SOFTWARE, activity.controller.getDecodeMode());
		// The saved point is where the error hit, not where playback started.
		assertTrue(Math.abs(savedPosition(file) - 18000) < 200);
		surface(activity);
		assertTrue(activity.videoView.mediaPlayer instanceof SoftwarePlayer);
		waitFor(() -> activity.videoView.isPlaying());
		// The software decoder also resumes 3 s early: 18000 - 3000 = 15000, less 100 ms of
		// tolerance.
		assertTrue(activity.videoView.getCurrentPosition() >= 14900);
		activity.finish();

		// a file the default decoder cannot open: the error dialog, and OK ends the player
		PlayerActivity missing = start(playIntent(new File(folder.getRoot(), "gone.avi"), -1));
		waitFor(() -> dialog() instanceof AlertDialog);
		AlertDialog dialog = dialog();
		assertEquals(missing.getString(R.string.VideoView_error_text_unknown), shadowOf(dialog).getMessage().toString());
		// onError is already set while the dialog is still open.
		assertTrue(settings().getBoolean("onError", false));
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(missing.isFinishing());
	}

	@Test
	public void nextPreviousAndBackSaveAndLeave() throws Exception {
		File file = media(folder.getRoot(), "episode.3gp", 60000);
		PlayerActivity next = start(playIntent(file, -1));
		idleFor(4000);
		tap(next, 160, 100);
		int at = next.videoView.getCurrentPosition();
		click(next.controlsOverlay.bottomBar.findViewById(R.id.next));
		assertTrue(settings().getBoolean("nextPlay", false));
		assertTrue(next.isFinishing());
		// Next saves the exact position before leaving.
		assertEquals(at, savedPosition(file));

		PlayerActivity prev = start(playIntent(file, -1));
		tap(prev, 160, 100);
		click(prev.controlsOverlay.bottomBar.findViewById(R.id.prev));
		assertTrue(settings().getBoolean("prevPlay", false));
		assertTrue(prev.isFinishing());

		// with "backkeyprotect" one Back does nothing; a second within 3 s saves and leaves
		settings().edit().putBoolean("backkeyprotect", true).commit();
		PlayerActivity back = start(playIntent(file, -1));
		idleFor(10000);
		key(back, KeyEvent.KEYCODE_BACK);
		assertFalse(back.isFinishing());
		// The 1000 ms gap is inside the 3 s window.
		idleFor(1000);
		at = back.videoView.getCurrentPosition();
		key(back, KeyEvent.KEYCODE_BACK);
		assertTrue(back.isFinishing());
		assertEquals(at, savedPosition(file));
	}
}

/*
 * Robolectric tests that start the player through the shared helpers and check three things: its
 * options menu, how a subtitle drag holds playback, and how stored settings act on the screen, the
 * language and playback in the background. Each test makes its media in the MediaFolder rule,
 * which destroys the players the test started when it ends.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Menu;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The player's menu, the subtitle drag, and what the player does with the screen and the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {
	@Rule
	public MediaFolder folder = new MediaFolder();

	@Test
	public void menuHoldsItsChoicesAndExitLeaves() throws Exception {
		PlayerActivity a = start(playIntent(media(folder.getRoot(), "movie.3gp", 60000), -1));
		// the menu as the system builds it when the menu key is pressed (what its subtitle file,
		// track and settings items open is tested with those jobs)
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Item 2 must carry the subtitle-selection title, and ids 5 to 10 must all exist; clicking
		// id 10 is what finishes the activity.
		assertEquals(a.getString(R.string.menu_select_subtitle), menu.findItem(2).getTitle().toString());
		for (int item = 5; item <= 10; item++) {
			assertNotNull(menu.findItem(item));
		}
		shadowOf(a).clickMenuItem(10);
		assertTrue(a.isFinishing());
	}

	@Test
	public void subtitleDragWaitsForTheFinger() throws Exception {
		write(new File(folder.getRoot(), "talk.srt"), "1\n00:00:00,000 --> 00:01:00,000\nHello\n\n", "UTF-8");
		PlayerActivity a = start(playIntent(media(folder.getRoot(), "talk.avi", 20000), -1));
		// The drag is only tried once the controller reports isSleepEnabled, so it acts on a
		// player that has finished starting.
		waitFor(() -> a.controller.isSleepEnabled());
		// dragging the subtitle up raises it; playback waits while the finger is on it
		int offset = a.controller.getSubtitleOffset();
		dragSubtitle(a, -20);
		// A 20-pixel upward move raises the offset by 10.
		assertEquals(offset + 10, a.controller.getSubtitleOffset());
		// Playback is held right after the lift; 600 ms of idling later it runs again on its own.
		assertFalse(a.videoView.isPlaying());
		idleFor(600);
		assertTrue(a.videoView.isPlaying());
	}

	@Test
	public void screenAndBackgroundSettingsApply() throws Exception {
		// The Korean qualifier makes the forced switch to English visible in the locale check
		// below.
		RuntimeEnvironment.setQualifiers("ko");
		// The system brightness is manual at 200, but the player's own dice_brightValue of 100
		// wins: 100 / 255 ≈ 0.392 on the window.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		settings().edit().putString("rotation", "landscape").putBoolean("force_english", true).putInt("dice_brightValue", 100).commit();
		File movie = media(folder.getRoot(), "night.3gp", 60000);
		PlayerActivity a = start(playIntent(movie, -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(100 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());

		// to the background: paused and the position kept; back again it waits there for the user
		idleFor(5000);
		lifecycle(a).pause();
		assertFalse(a.videoView.isPlaying());
		int at = a.videoView.getCurrentPosition();
		// The position at pause is what the file's MediaFileRouter record holds.
		assertEquals(at, new MediaFileRouter(movie.getPath(), a).getPlaybackPosition());
		// The surface goes away before the stop, and comes back only after resume, as the window
		// system orders it.
		destroySurface(a);
		lifecycle(a).stop().start().resume();
		surface(a);
		idleFor(100);
		// Back in front it stays within 100 ms of the kept point and does not play.
		assertEquals(at, a.videoView.getCurrentPosition(), 100);
		assertFalse(a.videoView.isPlaying());

		// With backGround_play the player keeps playing after the pause and the loss of its
		// surface.
		settings().edit().putBoolean("backGround_play", true).commit();
		PlayerActivity background = start(playIntent(movie, -1));
		lifecycle(background).pause();
		destroySurface(background);
		idleFor(1000);
		assertTrue(background.videoView.isPlaying());

		// With screenoff_mode a plain pause stops playback, but the ACTION_SCREEN_OFF broadcast
		// starts it again.
		settings().edit().putBoolean("backGround_play", false).putBoolean("screenoff_mode", true).commit();
		PlayerActivity screenOff = start(playIntent(movie, -1));
		lifecycle(screenOff).pause();
		assertFalse(screenOff.videoView.isPlaying());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(screenOff.videoView.isPlaying());
	}
}

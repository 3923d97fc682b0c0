/*
 * Plays generated media in PlayerActivity under Robolectric and works the player through taps,
 * keys, drags and clicks on the overlay's views. It checks the resulting position, playing state,
 * on-screen text and saved settings. The tests cover the bottom bar's timeout and each way of
 * seeking and pausing, and volume and brightness gestures. They also cover resize, speed and
 * screen lock, choosing an audio track, the header, and the road-play modes. MediaFolder supplies
 * the files, and the Device and PlayerSupport helpers do the driving.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The on-screen controls, keys and gestures of the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
	@Rule
	public MediaFolder folder = new MediaFolder();

	/**
	 * Starts playback of a new file of the given name and length in the media folder.
	 */
	private PlayerActivity play(String name, int ms) throws Exception {
		return start(playIntent(media(folder.getRoot(), name, ms), -1));
	}

	@Test
	public void controlsShowAndHideAndEveryWayOfSeekingAndPausing() throws Exception {
		// A 5-second interval, so the skip buttons and D-pad keys move by 5000 ms.
		settings().edit().putInt("seek_intervals", 5).commit();
		PlayerActivity a = play("movie.3gp", 60000);
		MediaControllerView bar = a.controlsOverlay.bottomBar;
		// A tap shows the bottom bar, and after 3500 ms without input it is hidden again.
		tap(a, 160, 100);
		assertTrue(bar.isShown());
		idleFor(3500);
		assertFalse(bar.isShown());

		tap(a, 160, 100);
		// The pause button, space, media play/pause and headset hook each toggle playback, and the
		// keys do not bring the bar back.
		click(bar.findViewById(R.id.pause));
		assertFalse(a.videoView.isPlaying());
		key(a, KeyEvent.KEYCODE_SPACE);
		assertTrue(a.videoView.isPlaying());
		key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(a.videoView.isPlaying());
		key(a, KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(a.videoView.isPlaying());
		assertFalse(bar.isShown());

		tap(a, 160, 100);

		int at = a.videoView.getCurrentPosition();
		click(bar.findViewById(R.id.ffwd));
		// The 100 ms tolerance allows for playback moving on between the click and the read.
		assertEquals(at + 5000, a.videoView.getCurrentPosition(), 100);
		click(bar.findViewById(R.id.rew));
		assertEquals(at, a.videoView.getCurrentPosition(), 100);

		SeekBar seekBar = (SeekBar) bar.findViewById(R.id.mediacontroller_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		// The whole sequence of a finger drag: start, move to 500, release. Half the bar in a
		// 60000 ms file is 30000.
		drag.onStartTrackingTouch(seekBar);
		drag.onProgressChanged(seekBar, 500, true);
		drag.onStopTrackingTouch(seekBar);
		idle();
		assertEquals(30000, a.videoView.getCurrentPosition(), 100);

		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The D-pad also moves by the 5-second interval, 30000 to 35000 and back.
		assertEquals(35000, a.videoView.getCurrentPosition(), 100);
		key(a, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(30000, a.videoView.getCurrentPosition(), 100);

		// half the screen width to the right: a quarter of the duration forward, on release
		drag(a, 60, 200, 220, 200);
		// The drag covers 160 px, half of a 320-wide screen, so it moves a quarter of 60000, 15000
		// ms, from 30000 to 45000, and playback continues.
		assertEquals(45000, a.videoView.getCurrentPosition(), 100);
		assertTrue(a.videoView.isPlaying());

		// a video view without the player's settings, as one made from a layout: a tap shows the
		// controls, leaving the screen pauses
		a.videoView.playerSettings = null;
		idleFor(3500);
		tap(a, 160, 100);
		assertTrue(bar.isShown());
		lifecycle(a).pause();
		assertFalse(a.videoView.isPlaying());
	}

	@Test
	public void verticalDragSetsVolumeOnTheLeftAndBrightnessOnTheRight() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Music volume starts at 5 of 15.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		PlayerActivity a = play("movie.3gp", 60000);
		drag(a, 40, 300, 40, 200);
		// A 100 px upward drag on the left half raises the volume from 5 to 10, as the overlay
		// message shows.
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Volume\n(10/15)", text(a.controlsOverlay.centerOverlay, R.id.message));

		// A downward drag on the right half sets brightness 95 of 255. It is applied to the
		// window, saved under dice_brightValue and shown as level 5 of 15, as 95*15/255 is about
		// 5.6 rounded down.
		drag(a, 280, 100, 280, 300);
		assertEquals(95, (int) a.controller.getBrightness());
		assertEquals(95 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(95, settings().getInt("dice_brightValue", 0));
		assertEquals("Brightness\n(5/15)", text(a.controlsOverlay.centerOverlay, R.id.message));
	}

	@Test
	public void resizeSpeedAndScreenLock() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		// The speed setting is turned on before the activity starts.
		settings().edit().putBoolean("playback_speed", true).commit();
		File file = media(folder.getRoot(), "film.avi", 10000);
		PlayerActivity a = start(playIntent(file, -1));
		waitFor(() -> a.videoView.isPlaying());
		tap(a, 240, 100);
		View resize = a.controlsOverlay.bottomBar.findViewById(R.id.resize);
		// Each click moves to the next of six resize modes, 1 through 5 and then back to 0.
		for (int mode : new int[] { 1, 2, 3, 4, 5, 0 }) {
			click(resize);
			assertEquals(mode, a.controller.getResizeMode());
		}

		View faster = a.controlsOverlay.rightPanel.findViewById(R.id.toolbar_speed_upButton);
		click(faster);
		click(faster);
		// Two clicks on faster show x1.2.
		assertEquals("x1.2", text(a.controlsOverlay.rightPanel, R.id.toolbar_speed_txt));

		// the lock: a touch shows only the header, keys are swallowed
		click(a.controlsOverlay.infoView.findViewById(R.id.screen_lock));
		// With the lock on, a tap shows only the header and space does not pause; a second click
		// turns the lock off.
		assertTrue(settings().getBoolean("lock_screen", false));
		idleFor(3500);
		tap(a, 240, 100);
		assertTrue(a.controlsOverlay.infoView.isShown());
		assertFalse(a.controlsOverlay.bottomBar.isShown());
		key(a, KeyEvent.KEYCODE_SPACE);
		assertTrue(a.videoView.isPlaying());
		click(a.controlsOverlay.infoView.findViewById(R.id.screen_lock));
		assertFalse(settings().getBoolean("lock_screen", true));

		// the speed is kept for this file
		key(a, KeyEvent.KEYCODE_BACK);
		// After back, the speed read for this path is 2, and a new activity on the same file shows
		// x1.2 again.
		assertEquals(2, new MediaFileRouter(file.getPath(), a).getPlaybackSpeed());
		PlayerActivity again = start(playIntent(file, -1));
		waitFor(() -> again.videoView.isPlaying());
		assertEquals("x1.2", text(again.controlsOverlay.rightPanel, R.id.toolbar_speed_txt));
	}

	@Test
	public void audioTrackChosenFromTheLeftPanel() throws Exception {
		File file = media(folder.getRoot(), "dual.avi", 20000);
		// Opened without starting playback, and given a surface here.
		PlayerActivity a = open(playIntent(file, -1));
		createSurface(a);
		// the codec library reports the media's tracks with the prepared event
		Field field = MediaPlayer.class.getDeclaredField("mEventHandler");
		field.setAccessible(true);
		Handler events = (Handler) field.get(a.videoView.mediaPlayer);
		for (int i = 0; i < 500 && !events.hasMessages(1); i++) {
			Thread.sleep(10);
		}
		events.removeMessages(1);
		events.sendMessage(events.obtainMessage(1, 0, 0, "Video,h264,und#@#Audio,aac,eng#@#Audio,ac3,kor".getBytes()));
		idle();
		assertTrue(a.videoView.isPlaying());

		tap(a, 160, 100);
		// Opening the audio choice pauses playback and lists only the two audio tracks; item 1
		// reads "kor ( ac3 )".
		click(a.controlsOverlay.menuPanel.findViewById(R.id.left_audioButton));
		assertFalse(a.videoView.isPlaying());
		AlertDialog dialog = dialog();
		ListView tracks = dialog.getListView();
		assertEquals(2, tracks.getCount());
		assertEquals("kor ( ac3 )", tracks.getAdapter().getItem(1));
		// Choosing a track closes the dialog, resumes playback and saves its index under the
		// file's canonical path plus "@AudioTrackIndex".
		tracks.performItemClick(tracks.getAdapter().getView(1, null, tracks), 1, 1);
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, settings().getInt(file.getCanonicalPath() + "@AudioTrackIndex", 0));
		assertTrue(a.videoView.isPlaying());
	}

	@Test
	public void headerShowsTitleDecoderClockAndBattery() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		PlayerActivity a = play("holiday.avi", 10000);
		tap(a, 240, 100);
		MediaHeaderView header = a.controlsOverlay.infoView;
		assertTrue(header.isShown());
		assertEquals("holiday.avi", text(header, R.id.media_title));
		// The .avi file shows "HW" as its decoder, and the .wmv file below shows "SW".
		assertEquals("HW", text(header, R.id.decoder_info));
		assertTrue(text(header, R.id.time).matches("\\d\\d:\\d\\d"));
		assertEquals("50%", text(header, R.id.battery_text));

		PlayerActivity software = play("holiday.wmv", 10000);
		tap(software, 240, 100);
		assertEquals("SW", text(software.controlsOverlay.infoView, R.id.decoder_info));
	}

	@Test
	public void roadPlayStartsPausedAndTheLetterKeysAct() throws Exception {
		File file = media(folder.getRoot(), "road.avi", 20000);
		// Road-play type 0 prepares but stays paused with the bar hidden; A sets x0.5 and F sets
		// x3.0.
		PlayerActivity a = start(playIntent(file, -1).putExtra("ROADPLAY_TYPE", 0));
		waitFor(() -> a.controller.isPrepared());
		waitFor(() -> !a.videoView.isPlaying());
		assertFalse(a.controlsOverlay.bottomBar.isShown());
		key(a, KeyEvent.KEYCODE_A);
		assertEquals("x0.5", text(a.controlsOverlay.rightPanel, R.id.toolbar_speed_txt));
		key(a, KeyEvent.KEYCODE_F);
		assertEquals("x3.0", text(a.controlsOverlay.rightPanel, R.id.toolbar_speed_txt));

		// Under type 1 the letter keys act differently: C starts playback and A pauses it.
		PlayerActivity b = start(playIntent(file, -1).putExtra("ROADPLAY_TYPE", 1));
		waitFor(() -> b.controller.isPrepared());
		waitFor(() -> !b.videoView.isPlaying());
		key(b, KeyEvent.KEYCODE_C);
		assertTrue(b.videoView.isPlaying());
		key(b, KeyEvent.KEYCODE_A);
		assertFalse(b.videoView.isPlaying());
	}
}

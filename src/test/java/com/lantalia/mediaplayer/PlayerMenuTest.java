package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.PlayerSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The player's menu, the subtitle sync panel and subtitle drag, and what the player does with the
 * screen and the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		destroyAll();
	}

	private File subtitle(String name) throws Exception {
		File file = folder.newFile(name);
		FileWriter out = new FileWriter(file);
		out.write("1\n00:00:00,000 --> 00:01:00,000\nHello\n\n");
		out.close();
		return file;
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	@Test
	public void menuOpensSubtitleFileSettingsAndExit() throws Exception {
		settings().edit().putString("root_folder", folder.getRoot().getPath()).commit();
		File srt = subtitle("other.srt");
		File movie = media(folder.getRoot(), "movie.3gp", 60000);
		PlayerActivity a = start(playIntent(movie, -1));
		// the menu as the system builds it when the menu key is pressed
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals(a.getString(R.string.menu_select_subtitle), menu.findItem(2).getTitle().toString());
		for (int item = 5; item <= 10; item++) {
			assertNotNull(menu.findItem(item));
		}

		// a subtitle file chosen in the file browser
		shadowOf(a).clickMenuItem(2);
		idle();
		assertFalse(a.videoView.isPlaying());
		AlertDialog browser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView files = listIn(browser.getWindow().getDecorView());
		FileListAdapter entries = (FileListAdapter) files.getAdapter();
		int index = 0;
		while (!entries.getEntry(index).equals("other.srt")) {
			index++;
		}
		files.performItemClick(entries.getView(index, null, files), index, index);
		idle();
		assertFalse(browser.isShowing());
		assertEquals(srt.getPath(), a.controller.getCurrentMedia().getUrl());
		assertTrue(a.videoView.isPlaying());

		// a settings page pauses, applies its change at once, and resumes on close
		shadowOf(a).clickMenuItem(8);
		idle();
		assertFalse(a.videoView.isPlaying());
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.display_gestureseek_checkbox)).setChecked(false);
		assertFalse(a.controller.isGestureUse());
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertTrue(a.videoView.isPlaying());

		shadowOf(a).clickMenuItem(10);
		assertTrue(a.isFinishing());
	}

	@Test
	public void subtitleSyncPanelAndSubtitleDrag() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		subtitle("talk.srt");
		PlayerActivity a = start(playIntent(media(folder.getRoot(), "talk.avi", 20000), -1));
		waitFor(() -> a.controller.isSleepEnabled());
		tap(a, 240, 100);
		click(a.controlsOverlay.bottomBar.findViewById(R.id.subtitlesync));
		MediaCenterView panel = a.controlsOverlay.centerOverlay;
		assertEquals("0.0 sec", text(panel, R.id.message));
		click(panel.findViewById(R.id.plus));
		assertEquals("0.5 sec", text(panel, R.id.message));
		click(panel.findViewById(R.id.minus));
		click(panel.findViewById(R.id.minus));
		assertEquals("-0.5 sec", text(panel, R.id.message));

		// dragging the subtitle up raises it; playback waits while the finger is on it
		int offset = a.controller.getSubtitleOffset();
		dragSubtitle(a, -20);
		assertEquals(offset + 10, a.controller.getSubtitleOffset());
		assertFalse(a.videoView.isPlaying());
		idleFor(600);
		assertTrue(a.videoView.isPlaying());
	}

	@Test
	public void screenAndBackgroundSettingsApply() throws Exception {
		RuntimeEnvironment.setQualifiers("ko");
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
		assertEquals(at, new MediaFileRouter(movie.getPath(), a).getDuration());
		destroySurface(a);
		lifecycle(a).stop().start().resume();
		surface(a);
		idleFor(100);
		assertEquals(at, a.videoView.getCurrentPosition(), 100);
		assertFalse(a.videoView.isPlaying());

		settings().edit().putBoolean("backGround_play", true).commit();
		PlayerActivity background = start(playIntent(movie, -1));
		lifecycle(background).pause();
		destroySurface(background);
		idleFor(1000);
		assertTrue(background.videoView.isPlaying());

		settings().edit().putBoolean("backGround_play", false).putBoolean("screenoff_mode", true).commit();
		PlayerActivity screenOff = start(playIntent(movie, -1));
		lifecycle(screenOff).pause();
		assertFalse(screenOff.videoView.isPlaying());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(screenOff.videoView.isPlaying());
	}
}

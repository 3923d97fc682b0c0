/*
 * Starts the player on a 60-second a.avi and opens each of its five settings pages by menu ids 5
 * to 9. page() asserts that playback pauses while a page is shown, and close() that dismissing the
 * page resumes it. Each change is read straight from the player: its window, subtitle view,
 * requested orientation or controller getters. The last step checks that the seek interval set on
 * a page moves the playing video on a right-arrow key.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/**
 * The five settings pages opened from the player's menu: each change is applied to the playing
 * video at once, and closing the page resumes playback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsInPlayerTest {
	@Rule
	public MediaFolder folder = new MediaFolder();

	private PlayerActivity playing() throws Exception {
		PlayerActivity player = start(playIntent(media(folder.getRoot(), "a.avi", 60000), -1));
		// The player is used only once its video view reports playing, so page() can observe the
		// pause.
		waitFor(() -> player.videoView.isPlaying());
		return player;
	}

	/** Opens the page behind the player's menu item; playback pauses meanwhile. */
	private static Dialog page(PlayerActivity player, int item) {
		shadowOf(player).clickMenuItem(item);
		idle();
		assertFalse(player.videoView.isPlaying());
		return dialog();
	}

	/**
	 * Dismissing a page, with no button pressed, is enough to resume playback.
	 */
	private static void close(PlayerActivity player, Dialog page) {
		page.dismiss();
		idle();
		assertTrue(player.videoView.isPlaying());
	}

	/** The text view that draws the subtitle fill (the outline, when there is one, lies under it). */
	private static TextView subtitleText(PlayerActivity player) {
		List<TextView> texts = views(player.subtitleView, TextView.class);
		// The fill is taken as the last TextView; an outline adds more views, while border entry 3
		// leaves a single one.
		return texts.get(texts.size() - 1);
	}

	@Test
	public void displayAndSubtitlePagesApplyLive() throws Exception {
		PlayerActivity player = playing();
		// Values set on the pages are read back from the player's own controller.
		PlayerSettings live = player.controller;

		Dialog display = page(player, 5);
		select(display, R.id.display_rotation_spinner, 0);
		// Rotation entry 0 requests landscape on the running activity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		select(display, R.id.display_size_spinner, 3);
		assertEquals(3, live.getScreenSize());
		slide(display, R.id.display_brightness_progress, 100);
		// Brightness progress 100 is applied to the window as 130 out of 255, the same 130 the
		// settings screen stores for it.
		assertEquals(130 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
		close(player, display);

		Dialog subtitle = page(player, 6);
		click(subtitle, R.id.subtitle_order2);
		click(subtitle, R.id.subtitle_order_button2);
		// The order is an int whose digits, padded to three, list extension indices from the top:
		// the default 012 with row two moved down gives 021, stored as 21.
		assertEquals(21, live.getSubtitleOrder());
		select(subtitle, R.id.subtitle_gravity_spinner, 2);
		// Gravity entry 2 becomes the subtitle view's layout gravity, bottom and right.
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) player.subtitleView.getLayoutParams()).gravity);
		// selectNext picks whichever entry follows the current one, so the expected value is
		// looked up by the returned position.
		int sync = selectNext(subtitle, R.id.subtitle_synctime_spinner);
		assertEquals(Integer.parseInt(player.getResources().getStringArray(R.array.subtitle_synctimes_value)[sync]), live.getSubtitleSyncTimes());
		int encoding = selectNext(subtitle, R.id.subtitle_setting_encoding_spinner);
		assertEquals(((Spinner) subtitle.findViewById(R.id.subtitle_setting_encoding_spinner)).getItemAtPosition(encoding), live.getSubtitleEncodings());
		click(subtitle, R.id.embededsubtitle_options_checkbox);
		assertFalse(live.isEmbeddedSubtitle());
		click(subtitle, R.id.subtitle_use_checkbox);
		assertFalse(live.isSubtitle());
		close(player, subtitle);
	}

	@Test
	public void textGestureAndSeekPagesApplyLive() throws Exception {
		File font = new File(folder.newFolder("fonts"), "title.ttf");
		font.createNewFile();
		// An empty title.ttf in a fonts folder, with root_folder pointing there, gives the font
		// browser a file to pick.
		settings().edit().putString("root_folder", font.getParent()).commit();
		PlayerActivity player = playing();
		PlayerSettings live = player.controller;

		Dialog text = page(player, 7);
		click(text, R.id.subtitle_setting_color_colorpanelview);
		Dialog picker = dialog();
		List<SeekBar> rgb = views(picker.getWindow().getDecorView(), SeekBar.class);
		rgb.get(0).setProgress(0);
		// The three bars are red, green and blue; zeroing red and blue gives Color.GREEN only if
		// green and alpha are already full.
		rgb.get(2).setProgress(0);
		// The first button in the picker confirms the color.
		click(views(picker.getWindow().getDecorView(), Button.class).get(0));
		assertEquals(Color.GREEN, subtitleText(player).getCurrentTextColor());
		click(text, R.id.subtitle_setting_bold);
		assertTrue(live.isSubtitleBold());
		click(text, R.id.subtitle_setting_shadow);
		assertTrue(live.isSubtitleShadow());
		select(text, R.id.subtitle_setting_border_spinner, 3);
		// Border entry 3 leaves one TextView, so no outline layer is drawn.
		assertEquals(1, views(player.subtitleView, TextView.class).size());
		slide(text, R.id.subtitle_setting_size_progress, 30);
		// Size progress 30 gives 40 sp, converted to pixels by scaledDensity; the settings screen
		// likewise stores 30 for progress 20.
		assertEquals(40f * player.getResources().getDisplayMetrics().scaledDensity, subtitleText(player).getTextSize(), 0.01f);
		select(text, R.id.subtitle_setting_font_spinner, 0);
		// Font entry 0 opens a file browser; the chosen file's full path is stored, while the
		// spinner shows only its name.
		FileBrowserTest.pick(ShadowAlertDialog.getLatestAlertDialog(), "title.ttf");
		assertEquals(font.getPath(), live.getSubtitleFonts());
		assertEquals("title.ttf", ((Spinner) text.findViewById(R.id.subtitle_setting_font_spinner)).getSelectedItem());
		close(player, text);

		Dialog gesture = page(player, 8);
		select(gesture, R.id.display_gesture_row_spinner, 0);
		select(gesture, R.id.display_gesture_left_spinner, 2);
		select(gesture, R.id.display_gesture_right_spinner, 1);
		click(gesture, R.id.display_gestureseek_checkbox);
		assertEquals(0, live.getGestureSeekRow());
		assertEquals(2, live.getGestureLeftOptions());
		assertEquals(1, live.getGestureRightOptions());
		// The checkbox turns gestures off, so they start on.
		assertFalse(live.isGestureUse());
		close(player, gesture);

		Dialog seek = page(player, 9);
		// Progress 5 gives a 10-second button step, as progress 25 gives 30 seconds on the
		// settings screen, so the right key below must move playback by at least 10000 ms.
		slide(seek, R.id.seek_button_time_progress, 5);
		int range = selectNext(seek, R.id.gestureseek_range_spinner);
		assertEquals(Integer.parseInt(player.getResources().getStringArray(R.array.gestureseek_ranges_value)[range]), live.getGestureSeekRanges());
		close(player, seek);
		int before = player.videoView.getCurrentPosition();
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(player.videoView.getCurrentPosition() >= before + 10000);
	}
}

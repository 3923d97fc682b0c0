/*
 * Drives the launcher's switching-info dialog under Robolectric. The neutral button continues to
 * CommonListActivity and, with the box ticked, stores show_switchinginfo as false so the next
 * launch skips the dialog. The positive button opens the store page and the negative one only
 * closes. With the dialog turned off, a launch carrying a VIEW intent hands the media URI to
 * PlayerActivity.
 */
package com.lantalia.mediaplayer.dice;

import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void continueWithBoxTickedSkipsTheInfoNextTime() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.switching_info_message), shadowOf(dialog).getMessage().toString());

		((CheckBox) dialog.findViewById(R.id.exitcheckbox)).setChecked(true);
		// Neutral is the continue button; with exitcheckbox ticked it writes the setting before
		// going on.
		click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));

		assertFalse(settings().getBoolean("show_switchinginfo", true));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.lantalia.mediaplayer.CommonListActivity", next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
		// The latest dialog is still the first launch's, so the second launch showed none and went
		// straight on.
		assertSame(dialog, dialog());
		assertEquals("com.lantalia.mediaplayer.CommonListActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void continueWithBoxClearAsksAgain() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = dialog();
		click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
		// The default of true means a missing key also counts as asking again.
		assertTrue(settings().getBoolean("show_switchinginfo", true));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void marketButtonOpensTheStoreAndFinishes() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = dialog();
		ok(dialog);

		// The store page is opened as a VIEW intent on a market: URI.
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lantalia.mediaplayer.a", store.getDataString());
		assertTrue(splash.isFinishing());
		// The store intent was the only one started; nothing goes on to the list screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void exitButtonClosesWithoutGoingOn() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = dialog();
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mediaSentByAnotherAppGoesToThePlayer() {
		// Turns the dialog off so the launcher goes straight to the player.
		settings().edit().putBoolean("show_switchinginfo", false).commit();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/movie.mp4"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();

		Intent player = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.lantalia.mediaplayer.PlayerActivity", player.getComponent().getClassName());
		// The URI travels as a string extra, and START_FROM_SPLASH is set to true.
		assertEquals("file:///sdcard/movie.mp4", player.getStringExtra("FILE_PATH"));
		assertTrue(player.getBooleanExtra("START_FROM_SPLASH", false));
	}
}

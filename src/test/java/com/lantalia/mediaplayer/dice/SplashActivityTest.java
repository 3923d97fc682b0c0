package com.lantalia.mediaplayer.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
	}

	@Test
	public void continueWithBoxTickedSkipsTheInfoNextTime() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.switching_info_message), shadowOf(dialog).getMessage().toString());

		((CheckBox) dialog.findViewById(R.id.exitcheckbox)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(settings().getBoolean("show_switchinginfo", true));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.lantalia.mediaplayer.CommonListActivity", next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
		assertEquals("com.lantalia.mediaplayer.CommonListActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void continueWithBoxClearAsksAgain() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings().getBoolean("show_switchinginfo", true));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void marketButtonOpensTheStoreAndFinishes() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lantalia.mediaplayer.a", store.getDataString());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void exitButtonClosesWithoutGoingOn() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mediaSentByAnotherAppGoesToThePlayer() {
		settings().edit().putBoolean("show_switchinginfo", false).commit();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/movie.mp4"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();

		Intent player = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.lantalia.mediaplayer.PlayerActivity", player.getComponent().getClassName());
		assertEquals("file:///sdcard/movie.mp4", player.getStringExtra("FILE_PATH"));
		assertTrue(player.getBooleanExtra("START_FROM_SPLASH", false));
	}
}

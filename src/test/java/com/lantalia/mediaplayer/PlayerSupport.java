package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * What the player tests share: media files of a given length (the codec libraries play 125000
 * bytes a second; the platform player is told the same length), the player started as the list
 * starts it, the surface the system gives the video view, and keys and touches.
 */
final class PlayerSupport {
	/**
	 * Worked number: 2000 ms of media is 250000 bytes for the codec libraries.
	 */
	static final int BYTE_RATE = 125000;

	private PlayerSupport() {
	}

	/** A test's folder for its media; the players the test started are destroyed before it goes. */
	static final class MediaFolder extends TemporaryFolder {
		@Override
		protected void after() {
			destroyAll();
			super.after();
		}
	}

	/** A media file lasting the given milliseconds, for every decoder. */
	static File media(File dir, String name, int ms) throws IOException {
		// The provider is static and answers for every source opened afterwards, so the last media
		// or failing call decides what the platform player sees.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 10));
		// Widened to long because ms * 125000 passes the int range above about 17 s; 60000 ms
		// gives 7500000 bytes.
		return file(dir, name, (int) ((long) ms * BYTE_RATE / 1000));
	}

	/** A 3 s media file on which the platform player fails after 0.5 s with this error. */
	static File failing(File dir, String name, int what, int extra) throws IOException {
		return failing(dir, name, 3000, 500, what, extra);
	}

	/** A media file of the given milliseconds on which the platform player fails at the given one. */
	static File failing(File dir, String name, int ms, int at, int what, int extra) throws IOException {
		// media() runs first and its provider is then replaced; in the other order the file would
		// play without the error.
		File file = media(dir, name, ms);
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 10);
		// The offset is in milliseconds of playback, 500 in the short form.
		info.scheduleErrorAtOffset(at, what, extra);
		ShadowMediaPlayer.setMediaInfoProvider(source -> info);
		return file;
	}

	/** The intent the list sends for a file, with the decoder chosen there (-1 = automatic). */
	static Intent playIntent(File file, int codec) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra("FILE_PATH", file.getPath());
		intent.putExtra("SELECTED_FORCECODEC", codec);
		return intent;
	}

	/**
	 * Static, so it outlives a test's activity; destroyAll empties it after each MediaFolder test.
	 */
	private static final List<ActivityController<PlayerActivity>> started = new ArrayList<>();

	/**
	 * Starts the player and gives its video view a surface, as the window system does (a remote
	 * source is opened on its own thread before the video view is made).
	 */
	static PlayerActivity start(Intent intent) throws InterruptedException {
		PlayerActivity activity = open(intent);
		// Polled because the video view may only be made after open() returns.
		waitFor(() -> activity.videoView != null);
		surface(activity);
		return activity;
	}

	/** Starts the player; its video view has no surface yet. */
	static PlayerActivity open(Intent intent) {
		// The system keeps the battery state as a sticky broadcast; the header reads it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** The lifecycle of a started player, to send it to the background. */
	static ActivityController<PlayerActivity> lifecycle(PlayerActivity activity) {
		for (ActivityController<PlayerActivity> controller : started) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		// Null for an activity not started through open(), or once destroyAll has emptied the
		// list.
		return null;
	}

	/** Destroys the players a test started, as the system does with finished activities. */
	static void destroyAll() {
		// Copied and cleared first, so the list is already empty even if a destroy below throws.
		List<ActivityController<PlayerActivity>> players = new ArrayList<>(started);
		started.clear();
		for (ActivityController<PlayerActivity> controller : players) {
			// players left by earlier tests belong to an environment that is gone
			if (controller.get().getApplication() == RuntimeEnvironment.getApplication() && !controller.get().isDestroyed()) {
				controller.destroy();
			}
		}
		idle();
	}

	static void surface(PlayerActivity activity) {
		createSurface(activity);
		idle();
	}

	/** The window system takes the surface away, as when the player goes to the background. */
	static void destroySurface(PlayerActivity activity) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(activity.videoView)).getFakeSurfaceHolder();
		// Copied so a callback that adds or removes callbacks does not change the collection being
		// looped over.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceDestroyed(holder);
		}
		idle();
	}

	/**
	 * Unlike surface(), posted work is not run here, so a test can look before idling.
	 */
	static void createSurface(PlayerActivity activity) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(activity.videoView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
	}

	static void key(PlayerActivity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** A finger put down at (x1, y1), moved in steps to (x2, y2) and lifted. */
	static void drag(PlayerActivity activity, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Five moves 20 ms apart at fifths of the way: from x 0 to 100 they fall at 20, 40, 60, 80
		// and 100, and the lift comes 20 ms after the last.
		for (int i = 1; i <= 5; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	/** A finger on the subtitle, moved up (dy < 0) or down and lifted. */
	static void dragSubtitle(PlayerActivity activity, float dy) {
		long down = SystemClock.uptimeMillis();
		// Sent straight to the subtitle view, at (10, 50) in its own coordinates.
		activity.subtitleView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 50, 0));
		activity.subtitleView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 10, 50 + dy, 0));
		activity.subtitleView.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 10, 50 + dy, 0));
		idle();
	}

	static void tap(PlayerActivity activity, float x, float y) {
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart, with no move between.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}

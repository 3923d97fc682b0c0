/*
 * Walks the app from its launcher as a user would and prints each screen as text. The start intent
 * is MAIN, or VIEW on the start.uri property. Each screen runs for a second of device time and is
 * printed with its showing dialogs; then the next started activity is built from its intent and
 * followed, up to four screens. On the launcher the switching-info dialog's neutral button is
 * pressed. On a screen holding a SurfaceView, every surface is created, the centre is tapped and
 * the screen is printed again. The walk stops at a screen that starts nothing or names a class not
 * on the classpath.
 */
package com.lantalia.mediaplayer.dice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start of the program under Robolectric: runs the launcher as the device would (with a media
 * file or URL from -Dstart.uri, as another app sends one), continues past the switching info as a
 * user does, and prints each screen it leads to. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String uri = System.getProperty("start.uri", "").trim();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// A value containing "://" is used as a URI as it stands; anything else is a file path, so
		// "/sdcard/movie.mp4" becomes a file: URI.
		if (!uri.isEmpty())
			intent = new Intent(Intent.ACTION_VIEW, uri.contains("://") ? Uri.parse(uri) : Uri.fromFile(new File(uri)));

		// the device keeps its battery state as a sticky broadcast
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// At most four screens are followed, so two screens that start each other cannot loop
		// forever.
		for (int screens = 0; activity != null && screens < 4; screens++) {
			print(activity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (activity instanceof SplashActivity && dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("-- pressing \"" + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).getText() + "\"");
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
				// Runs the work the click posted to the main looper, so the next started activity
				// is recorded before it is read.
				shadowOf(Looper.getMainLooper()).idle();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = null;
			if (next == null || next.getComponent() == null)
				break;
			System.out.println("-- leads to " + next.getComponent().getClassName() + " " + next.getExtras());
			Class<?> screen;
			try {
				screen = Class.forName(next.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				System.out.println("   (not in this build)");
				break;
			}
			activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
			// Robolectric creates no surfaces on its own; the first SurfaceView found is the one
			// the tap below goes to.
			SurfaceView video = giveSurfaces(activity.getWindow().getDecorView());
			if (video != null) {
				print(activity);
				System.out.println("-- touching the screen");
				long now = SystemClock.uptimeMillis();
				// A tap at the centre of the video view: down, then up 50 ms later at the same
				// point.
				activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, video.getWidth() / 2f, video.getHeight() / 2f, 0));
				activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, video.getWidth() / 2f, video.getHeight() / 2f, 0));
			}
		}
	}

	/** The window system gives each SurfaceView its surface; the player starts on it. */
	private static SurfaceView giveSurfaces(View view) {
		SurfaceView found = null;
		if (view instanceof SurfaceView) {
			found = (SurfaceView) view;
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			// Iterates over an array copy, so a callback that adds or removes callbacks during
			// surfaceCreated does not disturb the loop.
			for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
				callback.surfaceCreated(holder);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SurfaceView child = giveSurfaces(((ViewGroup) view).getChildAt(i));
				// Keeps the first SurfaceView in depth-first order but still recurses into every
				// child, so each surface is created.
				if (found == null)
					found = child;
			}
		return found;
	}

	private static void print(Activity activity) throws InterruptedException {
		// a second of the device's time, for the work the screen starts on other threads
		for (int i = 0; i < 20; i++) {
			// The real sleep lets other threads run; idleFor then advances the main looper by the
			// same 50 ms, twenty times in all.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
		System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "   ");
		// Only dialogs still showing are printed, under a deeper indent.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			System.out.println("   [dialog] " + shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView(), "      ");
		}
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped with all its children; the indent stays the same at every
		// depth, so nesting is not shown.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}

package com.lantalia.mediaplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What every test does as the device and its user: the app's stored settings, the main looper and
 * its clock, waiting for the app's own threads, files on the storage, and the views, buttons and
 * dialogs on the screen.
 */
public final class Device {
	private Device() {
	}

	public static SharedPreferences settings() {
		// The app's settings file. FtpTest opens the same name directly, so a rename must change
		// both places.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
	}

	/** Runs what the main looper holds now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock (which the platform player also follows) run on. */
	public static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Lets the app's threads run on the real clock, and the main looper's clock with them, until
	 * done; fails after 20 s, saying what was seen.
	 */
	public static void waitFor(BooleanSupplier done, Supplier<?> seen) throws InterruptedException {
		// Each pass sleeps 10 ms of real time and then moves the looper clock 10 ms. Work on the
		// app's threads and anything posted back to the main looper then advance together.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idleFor(10);
		}
		// This checks done once more after the deadline, so a condition met on the last pass still
		// passes. The message is built before the assert, so seen runs even on success.
		assertTrue("still " + seen.get(), done.getAsBoolean());
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(done, () -> "not done");
	}

	/** Writes the file, and the folders it lies in. */
	public static File write(File file, byte[] data) throws IOException {
		// The file must have a parent folder. A bare name has none, and getParentFile gives null
		// here.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	public static File write(File file, String text, String charset) throws IOException {
		return write(file, text.getBytes(charset));
	}

	/** A file of so many zero bytes. */
	public static File file(File dir, String name, int bytes) throws IOException {
		return write(new File(dir, name), new byte[bytes]);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A click as a user makes it: only on a view that is on screen and enabled. */
	public static void click(View view) {
		// performClick fires on any view. These checks fail the test where a real user could not
		// tap.
		assertTrue("shown", view.isShown());
		assertTrue("enabled", view.isEnabled());
		view.performClick();
		// Runs what the click posted, so the test sees its effect.
		idle();
	}

	public static void ok(AlertDialog dialog) {
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** The dialog shown last. */
	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T dialog() {
		return (T) ShadowDialog.getLatestDialog();
	}

	/** Every view of this type under root, in layout order. */
	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself is counted, so a root of the type comes first.
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}

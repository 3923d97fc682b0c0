package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.PlayerSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The player as the subtitle tests meet it (on PlayerSupport): subtitle files written beside the
 * media, the media opened as the list opens it, and the subtitle view's text read back.
 */
final class SubtitlePlayer {
	private SubtitlePlayer() {
	}

	/** A setting as the settings screens store it. */
	static void setting(String key, Object value) {
		android.content.SharedPreferences.Editor editor = settings().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	static File write(File file, String text, String charset) throws IOException {
		return write(file, text.getBytes(charset));
	}

	static PlayerActivity play(File media) throws Exception {
		return play(media.getPath(), null);
	}

	/** Opens a path or URL as the list hands it over, with the subtitle file picked there if any. */
	static PlayerActivity play(String path, String subtitlePath) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra("FILE_PATH", path);
		if (subtitlePath != null) {
			intent.putExtra("SELECTED_SUBTITLE_PATH", subtitlePath);
		}
		PlayerActivity activity = open(intent);
		// a remote source is opened on its own thread before the video view is made
		waitFor(() -> activity.videoView != null);
		surface(activity);
		return activity;
	}

	/** The subtitle's lines as the view shows them, without the padding spaces around them. */
	static String shown(PlayerActivity activity) {
		OutlineTextContainer view = activity.subtitleView;
		TextView text = (TextView) view.getChildAt(view.getChildCount() - 1);
		return text.getText().toString().replace('\u00a0', ' ').replaceAll(" *\n *", "\n").trim();
	}

	/** Lets the video and the subtitle timers run (at most 20 s) until the view shows such a text. */
	private static void waitForShown(PlayerActivity activity, Predicate<String> wanted, String expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!wanted.test(shown(activity)) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idleFor(10);
		}
		if (!wanted.test(shown(activity))) {
			assertEquals(expected, shown(activity));
		}
	}

	static void waitForText(PlayerActivity activity, String text) throws InterruptedException {
		waitForShown(activity, text::equals, text);
	}

	static void waitForMatch(PlayerActivity activity, String pattern) throws InterruptedException {
		waitForShown(activity, shown -> shown.matches(pattern), pattern);
	}

	/** A finger on the subtitle itself. */
	static void touchSubtitle(PlayerActivity activity, int action, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, 100, y, 0);
		activity.subtitleView.dispatchTouchEvent(event);
		event.recycle();
	}

	static int position(PlayerActivity activity) {
		return activity.videoView.getCurrentPosition();
	}

	/** The controls' subtitle button (a tap shows the controls) opens the track dialog, whose list this returns. */
	static ListView openTrackDialog(PlayerActivity activity) {
		View button = activity.findViewById(R.id.left_subtitleButton);
		if (!button.isShown()) {
			tap(activity, 200, 200);
		}
		click(button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.getListView() != null ? dialog.getListView() : find(dialog.getWindow().getDecorView(), ListView.class);
	}

	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

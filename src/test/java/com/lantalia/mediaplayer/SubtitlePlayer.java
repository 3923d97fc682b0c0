package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The player as the subtitle tests meet it (on PlayerSupport): the media opened as the list opens
 * it, and the subtitle view's text read back.
 */
final class SubtitlePlayer {
	private SubtitlePlayer() {
	}

	/** A setting as the settings screens store it. */
	static void setting(String key, Object value) {
		// Any value that is neither a Boolean nor an Integer is cast to String, so a Long or a
		// Float throws ClassCastException. commit() writes at once, so the next activity started
		// reads the setting.
		SharedPreferences.Editor editor = settings().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	static PlayerActivity play(File media) throws Exception {
		// No subtitle file is picked, so the player finds its own sidecar.
		return play(media.getPath(), null);
	}

	/** Opens a path or URL as the list hands it over, with the subtitle file picked there if any. */
	static PlayerActivity play(String path, String subtitlePath) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra("FILE_PATH", path);
		if (subtitlePath != null) {
			intent.putExtra("SELECTED_SUBTITLE_PATH", subtitlePath);
		}
		return start(intent);
	}

	/** The subtitle's lines as the view shows them, without the padding spaces around them. */
	static String shown(PlayerActivity activity) {
		OutlineTextContainer view = activity.subtitleView;
		// Only the last child of the container is read.
		TextView text = (TextView) view.getChildAt(view.getChildCount() - 1);
		return text.getText().toString().replace('\u00a0', ' ').replaceAll(" *\n *", "\n").trim();
	}

	/** Lets the video and the subtitle timers run until the view shows this text. */
	static void waitForText(PlayerActivity activity, String text) throws InterruptedException {
		waitFor(() -> text.equals(shown(activity)), () -> "\"" + shown(activity) + "\", not \"" + text + "\"");
	}

	static void waitForMatch(PlayerActivity activity, String pattern) throws InterruptedException {
		waitFor(() -> shown(activity).matches(pattern), () -> "\"" + shown(activity) + "\", not " + pattern);
	}

	static int position(PlayerActivity activity) {
		return activity.videoView.getCurrentPosition();
	}

	/** The controls' subtitle button (a tap shows the controls) opens the track dialog, whose list this returns. */
	static ListView openTrackDialog(PlayerActivity activity) {
		View button = activity.findViewById(R.id.left_subtitleButton);
		// A tap at (200, 200) shows the controls. It is only sent while the button is hidden.
		if (!button.isShown()) {
			tap(activity, 200, 200);
		}
		click(button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog built on its own view has no getListView(), so the first ListView in its window
		// is used instead.
		return dialog.getListView() != null ? dialog.getListView() : views(dialog.getWindow().getDecorView(), ListView.class).get(0);
	}
}

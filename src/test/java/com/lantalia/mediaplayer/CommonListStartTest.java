/*
 * Checks two start-up paths. A stored dice_version older than the installed one shows a
 * ProgressDialog until the migration raises it to 120; after that, the list and the player-return
 * flags work as usual. The theme and force_english settings are read when the list launches.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonListStartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void firstStartAfterAnUpgradeWaitsForTheMigration() throws Exception {
		File root = tmp.newFolder("root");
		file(root, "a.mp4", 1000);
		file(root, "b.mp4", 1000);
		installed(root);
		// 110 is below the 120 that installed writes, so an upgrade is pending at launch.
		settings().edit().putInt("dice_version", 110).commit();

		ActivityController<CommonListActivity> controller = launch();
		CommonListActivity activity = controller.get();
		// The first dialog shown is the busy dialog of the migration.
		Dialog busy = ShadowDialog.getShownDialogs().get(0);
		assertTrue(busy instanceof ProgressDialog);
		// The migration runs off the main thread, so waitFor lets it finish.
		waitFor(() -> !busy.isShowing());
		assertEquals(120, settings().getInt("dice_version", 0));
		assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(page(activity, 0)));

		// and the first return from the player already follows its flags
		tap(page(activity, 0), 0);
		shadowOf(activity).getNextStartedActivity();
		settings().edit().putBoolean("nextPlay", true).commit();
		controller.pause().stop().restart().resume();
		idle();
		// nextPlay after playing a.mp4 starts the following row, b.mp4, passed in the FILE_PATH
		// extra.
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("/b.mp4"));
	}

	@Test
	public void themeAndForcedEnglishApplyAtStart() throws Exception {
		installed(tmp.newFolder("root"));
		CommonListActivity activity = launch().get();
		// With no theme stored, the list uses a light theme on a white background.
		assertTrue(lightTheme(activity));
		assertEquals(Color.WHITE, background(page(activity, 0)));

		// The device locale becomes Korean, so a switch to "en" can only come from force_english.
		RuntimeEnvironment.setQualifiers("ko");
		settings().edit().putString("theme", "Dark").putBoolean("force_english", true).commit();
		// A fresh launch, because these settings take effect at start.
		activity = launch().get();
		assertFalse(lightTheme(activity));
		assertEquals(Color.BLACK, background(page(activity, 0)));
		assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
		assertEquals("en", Locale.getDefault().getLanguage());
	}

	private static boolean lightTheme(CommonListActivity activity) {
		TypedValue value = new TypedValue();
		activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
		// A nonzero isLightTheme marks a light theme.
		return value.data != 0;
	}

	private static int background(ListView list) {
		// The colour is set on the list's parent view as a ColorDrawable, not on the list itself.
		return ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor();
	}
}

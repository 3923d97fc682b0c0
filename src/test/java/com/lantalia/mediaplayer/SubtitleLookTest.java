/*
 * Stores each subtitle look setting, plays a video with an srt sidecar, and reads the view's
 * children back. The last child is the text and the first an outline copy. A drag then changes the
 * bottom padding, and a restarted player must keep it. A final restart with border style 3 and
 * shadow on moves the shadow onto the text.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SubtitlePlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the subtitle looks and where it sits, as the settings say. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleLookTest {
	@Rule
	public MediaFolder tmp = new MediaFolder();

	@Test
	public void settingsShapeTheTextAndADragMovesItForGood() throws Exception {
		setting("subtitle_borders", 2);
		setting("subtitle_fontsize", 30);
		setting("subtitle_color", Color.GREEN);
		setting("subtitle_bold", true);
		setting("subtitle_shadow", false);
		setting("subtitle_fonts", "Monospace");
		setting("subtitle_gravity", Gravity.LEFT);
		setting("subtitle_save_position", 0);
		File video = media(tmp.getRoot(), "movie.avi", 9000);
		write(tmp.newFile("movie.srt"), "1\n00:00:00,500 --> 00:00:08,000\nLooks\n", "UTF-8");

		PlayerActivity player = play(video);
		waitForText(player, "Looks");
		OutlineTextContainer view = player.subtitleView;
		TextView text = (TextView) view.getChildAt(view.getChildCount() - 1);
		TextView outline = (TextView) view.getChildAt(0);
		assertTrue(outline instanceof OutlineTextView);
		// The font size 30 is in scaled pixels, so the text size is 30 times scaledDensity.
		float size = 30 * player.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(size, text.getTextSize(), 0.01);
		// The outline's stroke is a quarter of the text size: 7.5 px when scaledDensity is 1.
		assertEquals(size / 4, outline.getPaint().getStrokeWidth(), 0.01);
		assertEquals(Color.GREEN, text.getCurrentTextColor());
		assertTrue((text.getPaint().getFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);
		// With subtitle_shadow off, the outline carries no shadow.
		assertEquals(0, outline.getShadowRadius(), 0);
		assertEquals(Typeface.MONOSPACE, text.getTypeface());
		// The setting gives LEFT, and the view's layout adds BOTTOM.
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);

		// dragged up, the subtitle rises by a step, and the next start keeps it there
		int padding = view.getPaddingBottom();
		// A 50 px drag upward raises the bottom padding by 10.
		dragSubtitle(player, -50);
		assertEquals(padding + 10, view.getPaddingBottom());
		// destroyAll, then play again, builds a new activity, so the padding there must come from
		// stored state.
		destroyAll();
		player = play(video);
		assertEquals(padding + 10, player.subtitleView.getPaddingBottom());

		// without a border the shadow falls from the text itself
		setting("subtitle_borders", 3);
		setting("subtitle_shadow", true);
		destroyAll();
		player = play(video);
		view = player.subtitleView;
		// The shadow's offset is a twentieth of the text size: 1.5 px for 30 px text.
		assertEquals(size / 20, ((TextView) view.getChildAt(view.getChildCount() - 1)).getShadowDx(), 0.01);
	}
}

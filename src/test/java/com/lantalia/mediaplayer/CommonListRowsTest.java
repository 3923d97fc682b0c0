/*
 * Builds a small media folder, stores a playback record for one file and launches the list, then
 * reads the first page's rows. It checks the size and info line, the colour of the SUB tag, the
 * duration and progress views, the colour of the last-played name, and the row icons. An icon
 * comes either from a saved thumbnail PNG or, after a background pass, from the "not available"
 * drawable. Folder setup, launching and row reading use the static helpers of CommonListScreen and
 * Device.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.CommonListScreen.*;
import static com.lantalia.mediaplayer.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonListRowsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rowsShowSizePositionSubtitlesProgressAndThumbnails() throws Exception {
		File root = tmp.newFolder("root");
		// 300 * 1024 = 307200 zero bytes, which the row shows as "300KB"; the a.srt beside it is
		// what gives a.mp4 its SUB tag.
		file(root, "a.mp4", 300 * 1024);
		file(root, "a.srt", 10);
		File played = file(root, "b.mkv", 2 * 1024 * 1024);
		file(root, "c.avi", 1000);
		// A PNG named after c.avi in this folder is what row 2 shows as a bitmap icon.
		File thumbs = new File(root, ".dice_thumbnails");
		thumbs.mkdir();
		try (FileOutputStream out = new FileOutputStream(new File(thumbs, "c.png"))) {
			Bitmap.createBitmap(18, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Stores root as a local path and marks the app as up to date, so launching opens the list
		// directly without a migration.
		installed(root);
		// what the player keeps of b.mkv: 2:00 long, stopped at 1:01, one embedded subtitle track
		settings().edit().putString(played.getCanonicalPath(), "0 | 120000 | 61000 |  | 0 | 0 | 1 | 0 | 0")
				.putString(root.getPath() + "@last_played", played.getPath()).commit();

		// Page 0 is the list of the first stored local path.
		ListView list = page(launch().get(), 0);
		View a = row(list, 0);
		assertEquals("a.mp4", text(a, R.id.toptext));
		assertEquals("300KB, SUB", text(a, R.id.bottomtext));
		// The tag colour for a side-by-side .srt differs from the colour used for an embedded
		// track on row b.
		assertEquals(0xF4A460, subColour(a));
		assertEquals(View.GONE, a.findViewById(R.id.duration).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.progressview).getVisibility());

		View b = row(list, 1);
		// 2 * 1024 * 1024 bytes gives "2MB"; the stored position 61000 ms is 01:01 and the
		// duration 120000 ms is 02:00.
		assertEquals("2MB, 01:01/02:00, SUB", text(b, R.id.bottomtext));
		assertEquals(0x77BB3D, subColour(b));
		assertEquals("02:00", text(b, R.id.duration));
		assertEquals(View.VISIBLE, b.findViewById(R.id.progressview).getVisibility());
		// Only b's name takes this colour, because root@last_played names b.mkv.
		assertEquals(Color.rgb(84, 169, 235), ((TextView) b.findViewById(R.id.toptext)).getCurrentTextColor());

		assertTrue(((ImageView) row(list, 2).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
		// the background pass finds no frame in a.mp4 (nothing here decodes one): "not available"
		ImageView icon = (ImageView) a.findViewById(R.id.icon);
		// The icon changes off the main thread, so waitFor polls for up to 20 s.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.notavail);
	}

	private static int subColour(View row) {
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.bottomtext)).getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Takes the text's last colour span, which the assertions read as the SUB tag's. The mask
		// drops the alpha byte, so the result compares with 24-bit RGB constants.
		return spans[spans.length - 1].getForegroundColor() & 0xFFFFFF;
	}
}

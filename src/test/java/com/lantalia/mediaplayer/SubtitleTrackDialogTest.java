/*
 * Checks the subtitle track dialog against sidecar subtitle files written next to a generated
 * video. Each test starts playback, opens the dialog and reads its rows as text: the track labels,
 * then a final "No subtitles" row, with checked rows marked " *". With the subtitle_modes setting
 * on, two tracks can be checked at once and a third tap is refused with a toast. Without it, a
 * single tap picks a track. Closing the dialog resumes playback, which the tests confirm through
 * videoView and the cue text on screen.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SubtitlePlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The track dialog the subtitle button opens: the tracks of the sidecar files, one or two at a
 * time, or none.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTrackDialogTest {
	@Rule
	public MediaFolder tmp = new MediaFolder();

	/** An SMI file with a cue every 2 s from 1 s to 7 s for each class, cleared at 9 s. */
	private File smi(String... classes) throws Exception {
		// Classes come in pairs of class name and cue text, so an odd count throws
		// ArrayIndexOutOfBoundsException at classes[i + 1].
		StringBuilder smi = new StringBuilder("<SAMI>\n<BODY>\n");
		// Starts run 1000, 3000, 5000, 7000 and 9000: smi("KRCC", "Annyeong") writes cues
		// "Annyeong 1" to "Annyeong 7" and an &nbsp; cue at 9 s that clears the line.
		for (int start = 1000; start <= 9000; start += 2000) {
			for (int i = 0; i < classes.length; i += 2) {
				smi.append("<SYNC Start=").append(start).append("><P Class=").append(classes[i]).append(">")
						.append(start == 9000 ? "&nbsp;" : classes[i + 1] + " " + start / 1000).append("\n");
			}
		}
		File video = media(tmp.getRoot(), "movie.avi", 11000);
		write(tmp.newFile("movie.smi"), smi.append("</BODY>\n</SAMI>\n").toString(), "UTF-8");
		return video;
	}

	/**
	 * Only the list's child views are read, that is the rows currently laid out, not every adapter
	 * item.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckedTextView row = (CheckedTextView) list.getChildAt(i);
			rows.add(row.getText() + (row.isChecked() ? " *" : ""));
		}
		return rows;
	}

	@Test
	public void twoLanguagesAtOnceAndNoThird() throws Exception {
		setting("subtitle_modes", true);
		PlayerActivity player = play(smi("KRCC", "Annyeong", "ENCC", "Hello", "JPCC", "Konnichiwa"));
		// JPCC and KRCC both show from the start, JPCC's line above KRCC's, matching their order
		// in the dialog.
		waitForMatch(player, "Konnichiwa \\d\nAnnyeong \\d");

		ListView list = openTrackDialog(player);
		assertFalse(player.videoView.isPlaying());
		assertEquals(List.of("JPCC(smi) *", "KRCC(smi) *", "ENCC(smi)", "No subtitles"), rows(list));
		// Index 2 is ENCC; with two tracks already checked the tap only raises the limit toast and
		// leaves the checks unchanged.
		shadowOf(list).performItemClick(2);
		assertEquals(player.getString(R.string.popup_max_subtitle_support), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("JPCC(smi) *", "KRCC(smi) *", "ENCC(smi)", "No subtitles"), rows(list));

		// Unchecking JPCC first frees a slot, so the ENCC tap at index 2 is then accepted.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		assertEquals(List.of("JPCC(smi)", "KRCC(smi) *", "ENCC(smi) *", "No subtitles"), rows(list));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(player.videoView.isPlaying());
		waitForMatch(player, "Annyeong \\d\nHello \\d");
	}

	@Test
	public void aTapInTheScrolledListPicksThatTrack() throws Exception {
		setting("subtitle_modes", true);
		// Twelve pairs, LACC/LineA to LLCC/LineL, give more rows than fit, so the list has to
		// scroll.
		String[] classes = new String[24];
		for (int i = 0; i < 12; i++) {
			classes[2 * i] = "L" + (char) ('A' + i) + "CC";
			classes[2 * i + 1] = "Line" + (char) ('A' + i);
		}
		PlayerActivity player = play(smi(classes));
		waitFor(() -> player.controller.getSubtitleSelection() != null);

		ListView list = openTrackDialog(player);
		list.setSelection(8);
		idle();
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 1);
		// Child 0 is the row at adapter position first, so the picked trackId must equal that
		// position rather than the child index 0.
		list.performItemClick(list.getChildAt(0), first, first);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(first, player.controller.getSubtitleSelection().trackId);
	}

	@Test
	public void pickedTrackOrOffIsAppliedAndPlaybackResumes() throws Exception {
		PlayerActivity player = play(smi("KRCC", "Annyeong", "ENCC", "Hello"));
		waitForMatch(player, "Annyeong \\d");

		ListView list = openTrackDialog(player);
		assertFalse(player.videoView.isPlaying());
		assertEquals(List.of("KRCC(smi) *", "ENCC(smi)", "No subtitles"), rows(list));
		// Without subtitle_modes one tap picks ENCC and closes the dialog; no OK is pressed before
		// playback resumes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertTrue(player.videoView.isPlaying());
		waitForMatch(player, "Hello \\d");

		list = openTrackDialog(player);
		assertEquals(List.of("KRCC(smi)", "ENCC(smi) *", "No subtitles"), rows(list));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertTrue(player.videoView.isPlaying());
		assertEquals(View.GONE, player.subtitleView.getVisibility());
		// -1 is the trackId of the "No subtitles" row.
		assertEquals(-1, player.controller.getSubtitleSelection().trackId);
	}

	@Test
	public void vobSubTracksAreListedByLanguage() throws Exception {
		setting("vobSubtitle", true);
		File video = media(tmp.getRoot(), "movie.avi", 6000);
		write(tmp.newFile("movie.idx"), "# VobSub index file, v7\nsize: 720x480\n\nid: en, index: 0\ntimestamp: 00:00:01:000, filepos: 000000000\n\n"
				+ "id: ko, index: 1\ntimestamp: 00:00:01:000, filepos: 000000800\n", "US-ASCII");
		write(tmp.newFile("movie.sub"), new byte[4096]);
		PlayerActivity player = play(video);
		// Waits until the two id entries of the index are counted as tracks; en and ko are listed
		// as ENGLISH and KOREAN.
		waitFor(() -> player.controller.getSubtitleTrackCount() > 0);

		assertEquals(List.of("ENGLISH(vobsub) *", "KOREAN(vobsub)", "No subtitles"), rows(openTrackDialog(player)));
	}
}

/*
 * Plays short local videos made by media() with subtitle files beside them. It waits for the
 * subtitle view's text and checks the playback position when the text changes. The settings are
 * written to the preferences before play. destroyAll ends one player before the next starts, so
 * each loop pass or phase begins from a fresh activity.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SubtitlePlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sidecar subtitles shown while a local video plays: which file is taken, its encoding, the sync
 * shift, a file picked by hand, and the Korean track on a Korean phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitlePlaybackTest {
	@Rule
	public MediaFolder tmp = new MediaFolder();

	/**
	 * One SRT cue from 1 s to 6 s, followed by a blank line.
	 */
	private static String srt(String text) {
		return "1\n00:00:01,000 --> 00:00:06,000\n" + text + "\n\n";
	}

	@Test
	public void sidecarInTheSettingsOrderShowsItsCuesAtTheirTimes() throws Exception {
		File video = media(tmp.getRoot(), "movie.avi", 9000);
		// The SMI file clears its text at 6000 with &nbsp;.
		write(tmp.newFile("movie.smi"), "<SAMI><BODY>\n<SYNC Start=1000><P Class=ENCC>From SMI\n<SYNC Start=6000><P Class=ENCC>&nbsp;\n</BODY></SAMI>\n", "UTF-8");
		write(tmp.newFile("movie.srt"), srt("From SRT"), "UTF-8");
		write(tmp.newFile("movie.ass"), "[Script Info]\nTitle: t\n\n[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
				+ "Dialogue: 0,0:00:01.00,0:00:06.00,Default,,0,0,0,,From {\\i1}ASS\n", "UTF-8");
		// ass, then srt, then smi
		setting("subtitle_order", 210);

		PlayerActivity player = play(video);
		// Nothing is shown before the first cue at 1 s.
		assertEquals("", shown(player));
		waitForText(player, "From ASS");
		// Each position check proves a cue appeared no earlier than its start.
		assertTrue(position(player) >= 1000);
		waitForText(player, "");
		assertTrue(position(player) >= 6000);
	}

	@Test
	public void encodingsAreDetectedUnderDefaultAndAForcedOneIsUsedAsGiven() throws Exception {
		String hello = "안녕하세요, 반갑습니다";
		// Each row is a charset and a prefix: UTF-8 plain, UTF-8 with a byte-order mark, UTF-16LE
		// with one, and EUC-KR without. Under the default setting, each must decode to the same
		// text.
		String[][] files = { { "UTF-8", "" }, { "UTF-8", "\ufeff" }, { "UTF-16LE", "\ufeff" }, { "EUC-KR", "" } };
		for (String[] file : files) {
			// A new folder for each case, so each movie.srt is the only sidecar of its movie.
			File folder = tmp.newFolder();
			File video = media(folder, "movie.avi", 8000);
			write(new File(folder, "movie.srt"), file[1] + srt(hello), file[0]);
			PlayerActivity player = play(video);
			waitForText(player, hello);
			destroyAll();
		}
		// EUC-KR too short for the detector to name
		File korean = media(tmp.newFolder(), "movie.avi", 8000);
		write(new File(korean.getParentFile(), "movie.srt"), srt("사랑해"), "EUC-KR");
		waitForText(play(korean), "사랑해");
		destroyAll();

		// With ISO-8859-1 forced, the EUC-KR bytes are read one byte per character. The view must
		// then show the same mis-decoded string the test builds from those bytes.
		setting("subtitle_encodings", "ISO-8859-1");
		File video = media(tmp.getRoot(), "latin.avi", 8000);
		write(tmp.newFile("latin.srt"), srt(hello), "EUC-KR");
		PlayerActivity player = play(video);
		waitForText(player, new String(hello.getBytes("EUC-KR"), "ISO-8859-1"));
	}

	@Test
	public void syncButtonsShiftTheCuesByTheStep() throws Exception {
		File video = media(tmp.getRoot(), "movie.avi", 11000);
		write(tmp.newFile("movie.srt"), "1\n00:00:06,000 --> 00:00:09,000\nShifted\n", "UTF-8");
		// Each sync step is 1500 ms.
		setting("subtitle_synctimes", "1500");

		// the sync button is on the controls of a text subtitle in landscape
		RuntimeEnvironment.setQualifiers("+land");
		PlayerActivity player = play(video);
		// isSleepEnabled is the condition awaited before the tap that shows the controls.
		waitFor(() -> player.controller.isSleepEnabled());
		tap(player, 240, 100);
		click(player.findViewById(R.id.subtitlesync));
		// Three pluses and one minus at 1500 ms a step give 2 × 1500 = 3000 ms, shown as "3.0
		// sec".
		for (int id : new int[] { R.id.plus, R.id.plus, R.id.plus, R.id.minus }) {
			click(player.findViewById(id));
		}
		assertEquals("3.0 sec", ((TextView) player.findViewById(R.id.message)).getText().toString());

		// 3 s ahead: the cue of 6 s to 9 s shows from 3 s to 6 s
		waitForText(player, "Shifted");
		// Shifted 3 s earlier, the cue must appear before 6 s and clear before 9 s.
		assertTrue(position(player) < 6000);
		waitForText(player, "");
		assertTrue(position(player) < 9000);
	}

	@Test
	public void pickedSubtitleFileReplacesTheSidecar() throws Exception {
		File picked = write(new File(tmp.newFolder("other"), "picked.srt"), "1\n00:00:01,000 --> 00:00:03,000\nPicked\n\n"
				+ "2\n00:00:04,000 --> 00:00:06,000\nPicked\n\n3\n00:00:07,000 --> 00:00:09,000\nPicked\n\n", "UTF-8");
		File video = media(tmp.getRoot(), "movie.avi", 10000);
		// The sidecar's cue covers the picked file's whole span, so seeing "Picked" means the
		// picked file was used.
		write(tmp.newFile("movie.srt"), "1\n00:00:00,500 --> 00:00:09,500\nSidecar\n", "UTF-8");

		// from the list: the intent names the file picked there
		PlayerActivity player = play(video.getPath(), picked.getPath());
		waitForText(player, "Picked");
		destroyAll();

		// in the player: menu (playback waits), then the file in the browser
		File other = media(tmp.getRoot(), "other.avi", 10000);
		write(tmp.newFile("other.srt"), "1\n00:00:00,500 --> 00:00:09,500\nSidecar\n", "UTF-8");
		// root_folder points the file browser at the picked file's folder, where pick then finds
		// picked.srt.
		setting("root_folder", picked.getParent());
		player = play(other);
		waitForText(player, "Sidecar");
		// Menu item index 2 opens the subtitle file browser.
		shadowOf(player).clickMenuItem(2);
		idle();
		assertFalse(player.videoView.isPlaying());
		FileBrowserTest.pick(ShadowAlertDialog.getLatestAlertDialog(), "picked.srt");
		// Playback runs again once a file is picked.
		assertTrue(player.videoView.isPlaying());
		waitForText(player, "Picked");
	}

	@Test
	public void koreanTrackIsPickedOnAKoreanPhone() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is set to Korea and restored in finally, so later tests keep theirs.
		Locale.setDefault(Locale.KOREA);
		try {
			File video = media(tmp.getRoot(), "movie.avi", 8000);
			write(tmp.newFile("movie.smi"), "<SAMI><BODY>\n<SYNC Start=1000><P Class=ENUSCC>Hello\n<SYNC Start=1000><P Class=KRCC>안녕하세요\n"
					+ "<SYNC Start=6000><P Class=ENUSCC>&nbsp;\n<SYNC Start=6000><P Class=KRCC>&nbsp;\n</BODY></SAMI>\n", "UTF-8");
			PlayerActivity player = play(video);
			waitForText(player, "안녕하세요");
			// The file names ENUSCC first and KRCC second, and trackId 1 must be the one chosen.
			assertEquals(1, player.controller.getSubtitleSelection().trackId);
		} finally {
			Locale.setDefault(locale);
		}
	}
}

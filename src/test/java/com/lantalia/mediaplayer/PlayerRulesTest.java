/*
 * Robolectric tests that open the player with chosen files, forced decoders, saved records and
 * settings, then check what the controller and video view decided. The decoder, stream and resume
 * checks use open(), which gives the video view no surface, so they see only what is chosen at
 * start. The error, gesture, subtitle, speed and lock checks use start() and drive the player with
 * drags, taps, keys and injected platform-player errors. Settings written in one case stay in
 * force for the later cases of the same test.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.dice.SplashActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the player's jobs rest on: which decoder opens what, where playback resumes, the
 * fallback after decoder errors, the gesture thresholds, the speed limits and the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
	@Rule
	public MediaFolder folder = new MediaFolder();

	/**
	 * A 1 s file opened without a surface; forced -1 leaves the choice automatic, any other value
	 * is a decoder code.
	 */
	private DecoderType decoder(String name, int forced) throws Exception {
		return open(playIntent(media(folder.getRoot(), name, 1000), forced)).controller.getDecodeMode();
	}

	/**
	 * The codec id is written into the file's record before the player opens, so the choice can
	 * read it.
	 */
	private DecoderType decoderWithCodec(String name, int forced, int codecId) throws Exception {
		File file = media(folder.getRoot(), name, 1000);
		new MediaFileRouter(file.getPath(), RuntimeEnvironment.getApplication()).setCodecId(codecId, true);
		return open(playIntent(file, forced)).controller.getDecodeMode();
	}

	@Test
	public void decoderChoice() throws Exception {
		// An mp3 goes to software even with stock forced; an mp4 gets STOCKMP4 both automatically
		// and with stock forced; an avi with stock forced stays stock.
		assertEquals(DecoderType.SOFTWARE, decoder("song.mp3", DecoderType.STOCK.getCode()));
		assertEquals(DecoderType.STOCKMP4, decoder("clip.mp4", -1));
		assertEquals(DecoderType.STOCKMP4, decoder("clip2.mp4", DecoderType.STOCK.getCode()));
		assertEquals(DecoderType.STOCK, decoder("clip.avi", DecoderType.STOCK.getCode()));
		assertEquals(DecoderType.SOFTWARE, decoder("show.asf", -1));
		// FileExtension_<ext> settings replace the per-extension default: here wmv moves to stock
		// and 3gp to software.
		settings().edit().putInt("FileExtension_wmv", DecoderType.STOCK.getCode()).putInt("FileExtension_3gp", DecoderType.SOFTWARE.getCode()).commit();
		assertEquals(DecoderType.STOCK, decoder("show.wmv", -1));
		assertEquals(DecoderType.SOFTWARE, decoder("phone.3gp", -1));
		// the codec the list found: MPEG-4 (and H.264) stay on the default decoder, others go to software
		assertEquals(DecoderType.DEFAULT, decoderWithCodec("mpeg4.avi", -1, 13));
		assertEquals(DecoderType.SOFTWARE, decoderWithCodec("other.avi", -1, 5));
		// Codec 5 still goes to software when the default decoder is forced.
		assertEquals(DecoderType.SOFTWARE, decoderWithCodec("other2.avi", DecoderType.DEFAULT.getCode(), 5));
	}

	@Test
	public void streamsAndIntentsWithoutMedia() throws Exception {
		settings().edit().putBoolean("show_switchinginfo", false).commit();
		// Each row holds a URL and the DecoderType name expected for it, looked up with valueOf;
		// the URL doubles as the failure message.
		String[][] sent = {
			{ "rtsp://127.0.0.1/live", "SOFTWARE" },
			{ "http://r1.youtube.com/videoplayback?itag=18", "STOCK" },
			{ "http://r1.youtube.com/videoplayback?itag=22", "DEFAULT" },
		};
		for (String[] stream : sent) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(stream[0]))).setup().get();
			assertEquals(stream[0], DecoderType.valueOf(stream[1]), open(shadowOf(splash).getNextStartedActivity()).controller.getDecodeMode());
		}
		// An http .m3u8 address sent straight to the player has its scheme rewritten to httplive.
		PlayerActivity playlist = open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/live/a.m3u8"), RuntimeEnvironment.getApplication(), PlayerActivity.class));
		assertEquals("httplive://127.0.0.1/live/a.m3u8", playlist.controller.getMediaPath());

		// An intent with neither data nor FILE_PATH gives the "Unknown error" dialog.
		PlayerActivity nothing = open(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class));
		AlertDialog dialog = dialog();
		assertEquals("Unknown error", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(nothing.isFinishing());
		// Destroying it here means destroyAll skips it, since it checks isDestroyed.
		lifecycle(nothing).pause().stop().destroy();
	}

	@Test
	public void resumePositions() throws Exception {
		File file = media(folder.getRoot(), "series.avi", 60000);
		MediaFileRouter record = new MediaFileRouter(file.getPath(), RuntimeEnvironment.getApplication());
		// under 3 s nothing is taken off (PlayerPlaybackTest resumes 3 s early)
		record.setPlaybackPosition(2000, true);
		// A saved 2000 ms is used as is, and a forced start of 2 s becomes 2 × 1000 = 2000 ms,
		// also with nothing taken off.
		assertEquals(2000, open(playIntent(file, -1)).videoView.pendingSeek);
		assertEquals(2000, open(playIntent(file, -1).putExtra("SELECTED_FORCEPOSITION", 2L)).videoView.pendingSeek);

		File stream = media(folder.getRoot(), "record.ts", 60000);
		new MediaFileRouter(stream.getPath(), RuntimeEnvironment.getApplication()).setPlaybackPosition(20000, true);
		// A .ts file starts at 0 despite its saved 20000 ms; with continuation off the avi does
		// too.
		assertEquals(0, open(playIntent(stream, -1)).videoView.pendingSeek);
		settings().edit().putBoolean("continuation", false).commit();
		assertEquals(0, open(playIntent(file, -1)).videoView.pendingSeek);
	}

	/**
	 * Plays a 3 s file on the forced stock decoder, which fails at 500 ms; the 600 ms idle lets
	 * that error fire first.
	 */
	private PlayerActivity failing(String name, int what, int extra) throws Exception {
		PlayerActivity activity = start(playIntent(PlayerSupport.failing(folder.getRoot(), name, what, extra), DecoderType.STOCK.getCode()));
		idleFor(600);
		return activity;
	}

	@Test
	public void decoderErrorFallback() throws Exception {
		// Error (1, 110729) reopens on software without setting the onError flag.
		PlayerActivity reopened = failing("a.avi", 1, 110729);
		assertEquals(DecoderType.SOFTWARE, reopened.controller.getDecodeMode());
		assertFalse(settings().contains("onError"));
		reopened.finish();

		// a decoder that fails before it plays leaves the saved point to the one that reopens
		File clip = media(folder.getRoot(), "c.3gp", 30000);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, -1));
		new MediaFileRouter(clip.getPath(), RuntimeEnvironment.getApplication()).setPlaybackPosition(20000, true);
		PlayerActivity opening = start(playIntent(clip, -1));
		// The error is fired by hand on the platform MediaPlayer held in the wrapper's player
		// field, before the file has started playing.
		shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(opening.videoView.mediaPlayer, "player")).invokeErrorListener(1, -110802);
		assertEquals(DecoderType.SOFTWARE, opening.controller.getDecodeMode());
		// The saved 20000 ms is left as it was.
		assertEquals(20000, new MediaFileRouter(clip.getPath(), RuntimeEnvironment.getApplication()).getPlaybackPosition());
		opening.finish();

		// Error what 200 gets no fallback: the decoder stays stock, the progressive-playback
		// message shows and onError is set.
		PlayerActivity progressive = failing("b.avi", 200, 0);
		assertEquals(DecoderType.STOCK, progressive.controller.getDecodeMode());
		AlertDialog dialog = dialog();
		assertEquals(progressive.getString(R.string.VideoView_error_text_invalid_progressive_playback), shadowOf(dialog).getMessage().toString());
		assertTrue(settings().getBoolean("onError", false));
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(progressive.isFinishing());
	}

	@Test
	public void gestureThresholds() throws Exception {
		// Volume 5 is the baseline the drags below must leave unchanged.
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		PlayerActivity a = start(playIntent(media(folder.getRoot(), "movie.3gp", 60000), -1));
		// brightness goes no lower than 30
		drag(a, 280, 20, 280, 360);
		assertEquals(30, (int) a.controller.getBrightness());
		assertEquals("Brightness\n(1/15)", text(a.controlsOverlay.centerOverlay, R.id.message));
		// a diagonal drag is neither a seek nor a level change
		int at = a.videoView.getCurrentPosition();
		// An 80 by 80 diagonal moves neither the volume nor the position.
		drag(a, 40, 300, 120, 220);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(at, a.videoView.getCurrentPosition(), 100);
		// no seek preview in the last 10 s
		a.videoView.seekTo(55000);
		idle();
		drag(a, 20, 200, 300, 200);
		assertEquals(55000, a.videoView.getCurrentPosition(), 100);
		a.finish();

		// gestureseek_row 0 turns sideways seeking off, and gesture_left_options 2 puts brightness
		// on the left side: a 100 px drag down at x 40 gives 255 − 5 × 16 = 175 and leaves the
		// volume alone.
		settings().edit().putInt("gestureseek_row", 0).putInt("gesture_left_options", 2).commit();
		PlayerActivity b = start(playIntent(media(folder.getRoot(), "movie2.3gp", 60000), -1));
		at = b.videoView.getCurrentPosition();
		drag(b, 20, 200, 300, 200);
		assertEquals(at, b.videoView.getCurrentPosition(), 100);
		drag(b, 40, 100, 40, 200);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(255 - 5 * 16, (int) b.controller.getBrightness());
		b.finish();

		// With gesture_use off, a right-side drag leaves brightness at 255.
		settings().edit().putBoolean("gesture_use", false).commit();
		PlayerActivity c = start(playIntent(media(folder.getRoot(), "movie3.3gp", 60000), -1));
		drag(c, 280, 100, 280, 300);
		assertEquals(255, (int) c.controller.getBrightness());
	}

	@Test
	public void subtitlePositionIsKeptPerOrientation() throws Exception {
		File file = media(folder.getRoot(), "movie.3gp", 60000);
		PlayerActivity portrait = start(playIntent(file, -1));
		int offset = portrait.controller.getSubtitleOffset();
		dragSubtitle(portrait, -20);
		// In portrait the 10 is stored under SubtitleOffset_X, and SubtitleOffset_Y is not
		// written.
		assertEquals(offset + 10, settings().getInt("SubtitleOffset_X", 0));
		assertFalse(settings().contains("SubtitleOffset_Y"));
		portrait.finish();

		// The "+land" qualifier makes the next player open in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		PlayerActivity landscape = start(playIntent(file, -1));
		// Landscape does not start from the portrait value; it starts at 5.
		assertEquals(5, landscape.controller.getSubtitleOffset());
		dragSubtitle(landscape, 20);
		dragSubtitle(landscape, -20);
		// After a drag down and then one up, the landscape value ends at 15, and the portrait
		// value is untouched.
		assertEquals(15, settings().getInt("SubtitleOffset_Y", 0));
		assertEquals(offset + 10, settings().getInt("SubtitleOffset_X", 0));
	}

	/**
	 * Waits for playback, taps to show the bottom bar if it is hidden, clicks the button the given
	 * number of times and returns the speed label.
	 */
	private String speedAfter(PlayerActivity a, int id, int clicks) throws Exception {
		waitFor(() -> a.videoView.isPlaying());
		if (!a.controlsOverlay.bottomBar.isShowing()) {
			tap(a, 160, 100);
		}
		for (int i = 0; i < clicks; i++) {
			click(a.controlsOverlay.rightPanel.findViewById(id));
		}
		return text(a.controlsOverlay.rightPanel, R.id.toolbar_speed_txt);
	}

	@Test
	public void speedLimits() throws Exception {
		// The caps differ by file: avi stops at x2.0 and at x0.5. DPAD_UP moves one step of 0.1
		// (x0.5 to x0.6). The wmv file stops at x1.5 and the mp3 file at x4.0.
		assertEquals("x2.0", speedAfter(start(playIntent(media(folder.getRoot(), "a.avi", 20000), -1)), R.id.toolbar_speed_upButton, 12));
		PlayerActivity slow = start(playIntent(media(folder.getRoot(), "b.avi", 20000), -1));
		assertEquals("x0.5", speedAfter(slow, R.id.toolbar_speed_downButton, 7));
		key(slow, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("x0.6", text(slow.controlsOverlay.rightPanel, R.id.toolbar_speed_txt));
		assertEquals("x1.5", speedAfter(start(playIntent(media(folder.getRoot(), "c.wmv", 20000), -1)), R.id.toolbar_speed_upButton, 7));
		assertEquals("x4.0", speedAfter(start(playIntent(media(folder.getRoot(), "d.mp3", 20000), -1)), R.id.toolbar_speed_upButton, 32));

		// On the stock 3gp the tap shows the bottom bar but no right panel, and DPAD_UP leaves the
		// speed step at 0.
		PlayerActivity stock = start(playIntent(media(folder.getRoot(), "e.3gp", 20000), -1));
		tap(stock, 160, 100);
		assertTrue(stock.controlsOverlay.bottomBar.isShown());
		assertFalse(stock.controlsOverlay.rightPanel.isShown());
		key(stock, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, stock.controller.getSpeedStep());
	}

	@Test
	public void lockedAtStartOnlyTheVolumeKeysPass() throws Exception {
		settings().edit().putBoolean("lock_screen", true).commit();
		// the volume keys pass (outside the store build); other keys do nothing
		PlayerActivity a = start(playIntent(media(folder.getRoot(), "movie.3gp", 60000), -1));
		int at = a.videoView.getCurrentPosition();
		// False from onKeyDown means the player leaves the volume key unhandled, while DPAD_RIGHT
		// does not move the position.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(at, a.videoView.getCurrentPosition(), 100);
	}
}

/*
 * Plays a local mkv and hands it a track list of three embedded subtitle streams: SSA, plain text
 * and VobSub. Packets are then pushed through the decoder's static native-event entry by
 * reflection. The SSA packet must show without its tags and clear after its own duration. Choosing
 * the text stream must show plain packets, and choosing the VobSub stream must draw a bitmap.
 * Every event is followed by idle(), so the handler's posts run before the asserts.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.Device.*;
import static com.lantalia.mediaplayer.PlayerSupport.*;
import static com.lantalia.mediaplayer.SubtitlePlayer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Subtitles inside the video: the decoder lists the streams when it is prepared and hands each
 * subtitle packet over as a timed-text event (110919), as the codec library does.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEmbeddedTest {
	@Rule
	public MediaFolder tmp = new MediaFolder();

	/** An event from the decoder, through the player class's own entry for native events. */
	private static void decoderEvent(PlayerActivity player, int what, Object data) throws Exception {
		// postEventFromNative is private and static, so it is looked up by reflection and invoked
		// with a null receiver. The decoder goes in as a weak reference, and the two zeros fill
		// the remaining int parameters.
		Object decoder = player.videoView.mediaPlayer;
		Method post = decoder.getClass().getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
		post.setAccessible(true);
		post.invoke(null, new WeakReference<Object>(decoder), what, 0, 0, data);
		idle();
	}

	/** A VobSub picture: position, size, a two-colour palette (clear, red) and all pixels red. */
	private static void picture(ByteArrayOutputStream out, int left, int top, int width, int height) {
		// The header's fields are separated by '@': left, top, width, height, then 2 for the
		// palette's two colours.
		out.writeBytes((left + "@" + top + "@" + width + "@" + height + "@2@").getBytes());
		out.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, (byte) 255, (byte) 255, 0 });
		// One byte per pixel, all palette index 1, so a 4 by 2 picture writes 8 bytes.
		for (int i = 0; i < width * height; i++) {
			out.write(1);
		}
	}

	@Test
	public void packetsOfTheChosenStreamAreShownForTheirTime() throws Exception {
		PlayerActivity player = play(media(tmp.getRoot(), "movie.mkv", 20000));
		String header = "[Script Info]\nScriptType: v4.00+\n\n[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n";
		// Streams are joined by "#@#". Each gives kind, codec, language, and a header or "-".
		// Index 0 is SSA, 1 plain text and 2 VobSub, the items clicked in the dialog later.
		String streams = "Subtitle,SSA,eng," + header + "#@#Subtitle,TEXT,kor,-#@#Subtitle,VOBSUB,jpn,-";
		// the streams come with the prepared event, before the subtitles are started
		waitFor(() -> player.controller.isPrepared());
		PlayerActivity.applyTrackInfo(player, streams.getBytes("UTF-8"));
		// The view becomes visible only after the track info has been applied to the prepared
		// player.
		waitFor(() -> player.subtitleView.getVisibility() == View.VISIBLE);

		long sentAt = System.currentTimeMillis();
		// The cue runs from 2.00 s to 3.50 s. The {\i1} tag must be dropped and \N turned into a
		// line break.
		decoderEvent(player, 110919, "0,0:00:02.00,0:00:03.50,Default,,0,0,0,,{\\i1}Embedded\\Nline".getBytes("UTF-8"));
		assertEquals("Embedded\nline", shown(player));
		waitForText(player, "");
		// The cue lasts 3.50 − 2.00 = 1.5 s, so it may clear no sooner than 1500 ms after it was
		// sent.
		assertTrue(System.currentTimeMillis() - sentAt >= 1500);

		openTrackDialog(player);
		// Item 1 is the plain text stream, whose packets carry no times of their own.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		decoderEvent(player, 110919, "Plain\ntext".getBytes("UTF-8"));
		assertEquals("Plain\ntext", shown(player));

		openTrackDialog(player);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		// With the VobSub stream chosen, the text view (the last child) is hidden.
		assertEquals(View.GONE, player.subtitleView.getChildAt(player.subtitleView.getChildCount() - 1).getVisibility());
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// The frame's own header, then two pictures at different places.
		frame.writeBytes("2@0@0@".getBytes());
		picture(frame, 10, 20, 4, 2);
		picture(frame, 100, 400, 3, 3);
		decoderEvent(player, 110919, frame.toByteArray());
		ImageView image = views(player.subtitleView, ImageView.class).get(0);
		assertEquals(View.VISIBLE, image.getVisibility());
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The bitmap is 720 by 480, not the 4 by 2 or 3 by 3 of either picture.
		assertEquals(720, bitmap.getWidth());
		assertEquals(480, bitmap.getHeight());
	}
}

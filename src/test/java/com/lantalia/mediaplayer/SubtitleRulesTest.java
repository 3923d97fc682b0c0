/*
 * Feeds SubtitleParser whole SRT, SMI and ASS texts and single embedded-stream packets. Each track
 * is flattened into "time text" strings, so the expected cue lists read directly. A cue holds its
 * text from its time until the next cue, and an empty text marks where the previous one ends. The
 * test also checks detectFormat's choice between the content and the fallback format. It checks
 * CharsetDetector too, on byte-order marks, ASCII, UTF-8 and bytes that are none of these.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers and the encoding detector on the edge cases of real subtitle files. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleRulesTest {

	private static SubtitleParser load(SubtitleFormat format, String text) throws Exception {
		SubtitleParser parser = new SubtitleParser(format, "UTF-8");
		// A false return from load fails the test at once.
		assertTrue(parser.load(text.getBytes("UTF-8")));
		return parser;
	}

	/** A track's cues as "time text". */
	private static List<String> cues(Vector track) {
		List<String> cues = new ArrayList<String>();
		// The track is a raw Vector, so each element is cast to TimedText.
		for (Object cue : track) {
			cues.add(((TimedText) cue).getTime() + " " + ((TimedText) cue).getText());
		}
		return cues;
	}

	@Test
	public void srtBlocks() throws Exception {
		SubtitleParser srt = load(SubtitleFormat.SRT, "1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\n  world  \r\n\r\n"
				+ "not a block\n\n"
				+ "2\n00:00:03.000 --> 00:00:04.000\nDots are no SRT times\n\n"
				+ "3\n00:00:05,000 --> 00:00:06,000\nSame start\n\n"
				+ "4\n00:00:05,000 --> 00:00:07,000\nOther A\nOther B\n");
		// Block 1 gives 1000, with its lines trimmed and each ended by <br>, and an empty cue at
		// its end, 2500. "not a block" and the block with dot times are dropped. Blocks 3 and 4
		// both start at 5000, so they merge with an extra <br> between them, and each end, 6000
		// and 7000, gets its own empty cue.
		assertEquals(List.of("1000 Hello<br>world<br>", "2500 ", "5000 Same start<br><br>Other A<br>Other B<br>", "6000 ", "7000 "), cues(srt.getTrack(0)));

		// blocks out of time order: an end at another block's start keeps that block
		srt = load(SubtitleFormat.SRT, "1\n00:00:03,000 --> 00:00:05,000\nLater\n\n2\n00:00:01,000 --> 00:00:03,000\nEarlier\n");
		// Sorted by time, Earlier comes first; its end at 3000 meets Later's start, so no empty
		// cue is inserted there.
		assertEquals(List.of("1000 Earlier<br>", "3000 Later<br>", "5000 "), cues(srt.getTrack(0)));

		// the "Default" charset reads UTF-8 and the content names the format; an embedded stream's parser loads too
		String text = "1\n00:00:01,000 --> 00:00:02,000\nHé\n";
		// Format NONE with the "Default" charset must work out both the charset and the format.
		SubtitleParser detected = new SubtitleParser(SubtitleFormat.NONE, "Default");
		assertTrue(detected.load(text.getBytes("UTF-8")));
		assertEquals(List.of("1000 Hé<br>", "2000 "), cues(detected.getTrack(0)));
		// The three-argument form with a null header is the embedded-stream constructor.
		SubtitleParser stream = new SubtitleParser(SubtitleFormat.SRT, null, "UTF-8");
		assertTrue(stream.load(text.getBytes("UTF-8")));
		assertEquals(List.of("1000 Hé<br>", "2000 "), cues(stream.getTrack(0)));
	}

	@Test
	public void smiSyncsClassesAndTags() throws Exception {
		SubtitleParser smi = load(SubtitleFormat.SMI, "<SAMI>\n<HEAD><TITLE>Test</TITLE>\n<STYLE TYPE=\"text/css\"><!--\nP { margin-left:8pt; }\n.KRCC { Name:Korean; lang:ko-KR; }\n--></STYLE>\n</HEAD>\n<BODY>\n"
				+ "<SYNC Start=1000><P Class=\"KRCC\">안녕<br>하세요\n"
				+ "<SYNC Start=\"3000ms\"><P Class=\"KRCC\"><font color=red>빨강</font>\n"
				+ "<SYNC Start=4000 End=5000><P Class=\"KRCC\">&nbsp;<!-- gone -->\n"
				+ "<SYNC Start=20000><P Class=\"KRCC\">Late\n"
				+ "<SYNC Start=?><P Class=\"KRCC\">Unreadable start\n</BODY>\n</SAMI>\n");
		// Class names come back lower-cased, and the P rule in the STYLE block makes no track.
		assertEquals(List.of("krcc"), new ArrayList<Object>(smi.getTrackNames()));
		// The colour name red becomes #ff0000, with an extra </font>. The HTML comment is dropped
		// and &nbsp; is kept as an entity. The unreadable start becomes 20500, 500 ms after the
		// cue before it.
		assertEquals(List.of("1000 안녕<br>하세요", "3000 <font color=#ff0000>빨강</font></font>", "4000 &nbsp;", "11000 ", "20000 Late", "20500 Unreadable start"),
				cues(smi.getTrack(0)));

		SubtitleParser plain = load(SubtitleFormat.SMI, "<SAMI><BODY>\n<SYNC Start=500><P>First line\n<SYNC Start=1500><P>Second</P>line\n<SYNC Start=2500><P>&nbsp;\n</BODY></SAMI>");
		assertEquals(List.of("default"), new ArrayList<Object>(plain.getTrackNames()));
		// Without a class, every cue goes into a track named default, and a </P> inside a sync
		// becomes <br>.
		assertEquals(List.of("500 First line", "1500 Second<br>line", "2500 &nbsp;"), cues(plain.getTrack(0)));
	}

	@Test
	public void assEventsAndOverrides() throws Exception {
		String head = "[Script Info]\nTitle: Test\n\n[V4+ Styles]\nFormat: Name, Fontname\nStyle: Default,Arial\n\n[Events]\n";
		String format = "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n";
		SubtitleParser ass = load(SubtitleFormat.ASS, head + format
				+ "Dialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,Hello, world\\NSecond{\\i1} line\n"
				+ "Dialogue: 0,0:00:01.00,0:00:03.00,Default,,0,0,0,,next\\hword\n"
				+ "Comment: 0,0:00:03.50,0:00:03.80,Default,,0,0,0,,not shown\n"
				+ "Dialogue: 0,0:00:04.00,0:00:05.00,Default,,0,0,0,,{\\p1}m 0 0 l 100 0 100 100 0 100 0 0 l 5 5{\\p0}\n"
				+ "Dialogue: 0,0:00:06.00,0:00:07.25,Default,,0,0,0,,a,b\n");
		// The two events starting at 1000 merge with <br>, and \h becomes a space. Each comma in
		// the text gains a space after it, so "Hello, world" ends with two spaces and "a,b" reads
		// "a, b". The Comment line and the {\p1} drawing leave only empty cues at 3000, 4000 and
		// 5000.
		assertEquals(List.of("1000 Hello,  world<br>Second line<br>next word", "2500 ", "3000 ", "4000 ", "5000 ", "6000 a, b", "7250 "), cues(ass.getTrack(0)));
		// events out of time order: an end at another event's start keeps that event
		ass = load(SubtitleFormat.ASS, head + format + "Dialogue: 0,0:00:03.00,0:00:05.00,Default,,0,0,0,,Later\n"
				+ "Dialogue: 0,0:00:01.00,0:00:03.00,Default,,0,0,0,,Earlier\n");
		// As with SRT, an end that meets the next event's start adds no empty cue.
		assertEquals(List.of("1000 Earlier", "3000 Later", "5000 "), cues(ass.getTrack(0)));

		// the Format line must follow [Events], and name the Start, End and Text columns
		assertFalse(new SubtitleParser(SubtitleFormat.ASS, "UTF-8").load((head + "\n" + format).getBytes("UTF-8")));
		assertFalse(new SubtitleParser(SubtitleFormat.ASS, "UTF-8").load((head + "Format: Layer, Start, End, Style\n").getBytes("UTF-8")));

		// packets of an embedded stream: SSA ones timed by their own start and end, text ones by the default time
		SubtitleParser ssa = new SubtitleParser(SubtitleFormat.ASS, head + format, "Default");
		TimedText packet = ssa.parseText("0,0:00:51.68,0:00:54.07,Default,,0,0,0,,{\\blur3}Why did you play\\Nthat theme?Dialogue: 0,0:00:51.68,0:00:54.07,Default,,0,0,0,,Two".getBytes("UTF-8"));
		// The packet's time is its duration: 54.07 − 51.68 s = 2390 ms. The second Dialogue glued
		// after the text adds its text as another line.
		assertEquals(2390, packet.getTime());
		assertEquals("Why did you play<br>that theme?<br>Two", packet.getText());
		packet = new SubtitleParser(SubtitleFormat.SRT, null, null).parseText("Plain\ntext".getBytes("UTF-8"));
		// With no header and no charset, an SRT packet gets the default time of 7000 ms, and its
		// newlines become <br>.
		assertEquals(7000, packet.getTime());
		assertEquals("Plain<br>text", packet.getText());
	}

	@Test
	public void formatFromTheContent() {
		assertEquals(SubtitleFormat.ASS, SubtitleParser.detectFormat("[Script Info]\nTitle: x\n", SubtitleFormat.NONE));
		assertEquals(SubtitleFormat.SMI, SubtitleParser.detectFormat("<SAMI>\n<BODY>\n", SubtitleFormat.NONE));
		// Recognised content wins over the format passed in.
		assertEquals(SubtitleFormat.SMI, SubtitleParser.detectFormat("<Sync Start=100><P>x\n", SubtitleFormat.SRT));
		assertEquals(SubtitleFormat.SRT, SubtitleParser.detectFormat("1\n00:00:01,000 --> 00:00:02,000\nx\n", SubtitleFormat.ASS));
		// Times with dots are not taken as SRT, so the given NONE comes back.
		assertEquals(SubtitleFormat.NONE, SubtitleParser.detectFormat("1\n00:00:01.000 --> 00:00:02.000\nx\n", SubtitleFormat.NONE));
		StringBuilder late = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			late.append("line ").append(i).append('\n');
		}
		// The time line comes after 40 other lines and the given SMI still comes back, so a marker
		// that far down does not decide the format.
		assertEquals(SubtitleFormat.SMI, SubtitleParser.detectFormat(late + "00:00:01,000 --> 00:00:02,000\n", SubtitleFormat.SMI));
	}

	@Test
	public void charsetFromTheBytes() throws Exception {
		String text = "1\n00:00:01,000 --> 00:00:02,000\n안녕하세요, 반갑습니다\n";
		byte[] utf8 = text.getBytes("UTF-8");
		byte[] bom = ("\ufeff" + text).getBytes("UTF-8");
		assertEquals("UTF-8", CharsetDetector.detect(bom, bom.length).name());
		// Only the first 40 bytes are passed, which include the byte-order mark.
		assertEquals("UTF-16LE", CharsetDetector.detect(("\ufeff" + text).getBytes("UTF-16LE"), 40).name());
		assertEquals("UTF-16BE", CharsetDetector.detect(("\ufeff" + text).getBytes("UTF-16BE"), 40).name());
		assertEquals("US-ASCII", CharsetDetector.detect("plain text\n".getBytes("US-ASCII"), 11).name());
		assertEquals("UTF-8", CharsetDetector.detect(utf8, utf8.length).name());
		// not UTF-8: the platform's charset, which the EUC-KR test then looks at
		byte[] euckr = text.getBytes("EUC-KR");
		// EUC-KR bytes are not valid UTF-8, so the detector returns the charset named by the JVM's
		// file.encoding.
		assertEquals(Charset.forName(System.getProperty("file.encoding")), CharsetDetector.detect(euckr, euckr.length));
	}
}

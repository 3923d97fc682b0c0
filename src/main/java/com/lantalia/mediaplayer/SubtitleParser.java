/*
 * Turns raw subtitle bytes into time-sorted cue lists keyed by track name, and turns single
 * in-stream text samples into one cue each. load decodes the bytes with the charset (Default
 * becomes UTF-8), detects the format once via detectFormat, resets the table to a single "default"
 * track, then runs the SMI, SRT or ASS branch. Each branch adds TimedText entries, and an entry
 * with empty or null text marks where the previous cue ends. The ASS column indices set by the
 * three-argument constructor serve only parseText and parseAss, because load scans its own.
 * getTrack sorts a track in place before returning it.
 */
package com.lantalia.mediaplayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public final class SubtitleParser {
	/**
	 * Milliseconds after an SMI cue's start at which an end marker is inserted if the next sync
	 * comes later; also the time given to SRT cues from parseText. It is static, so changing it
	 * affects every instance.
	 */
	static public int defaultDuration = 7000;

	byte[] data = null;
	/**
	 * Passed to String decoding; load and parseText replace Default with UTF-8, so getCharset
	 * reports UTF-8 after either call.
	 */
	String charset = "Default";
	SubtitleFormat format = SubtitleFormat.NONE;
	/**
	 * Set by the first load, so format detection runs once per instance and later loads reuse that
	 * format.
	 */
	boolean parsed = false;

	/**
	 * Maps track name to a Vector of TimedText. Hashtable key order is unspecified, so the integer
	 * indexes used by getTrack and findKoreanTrack mean positions in keySet order at call time.
	 */
	private Hashtable tracks = null;

	private static final Comparator cueComparator = new CueTimeComparator();

	/**
	 * Column positions of Start, End and Text in the ASS Format line; -1 means not found, and
	 * parseAss then never matches that column.
	 */
	int startIndex = -1;
	int endIndex = -1;
	int textIndex = -1;

	/**
	 * Parses one side of "HH:MM:SS,mmm --> HH:MM:SS,mmm" into milliseconds; start picks the left
	 * side. Example: "00:01:02,345" gives 60000 + 2000 + 345 = 62345. The fraction needs at least
	 * three digits and extra ones are ignored. Any malformed part throws, which detectFormat and
	 * load use as the test for a timing line.
	 */
	private static int parseSrtTime(String line, boolean start) {
		String[] part;

		part = line.split("-->");
		part = part[start ? 0 : 1].trim().split(":");
		int ret = Integer.parseInt(part[0]) * 60 * 60 * 1000 + Integer.parseInt(part[1]) * 60 * 1000;
		String[] last = part[2].split(",");
		ret += Integer.parseInt(last[0]) * 1000;
		ret += Integer.parseInt(last[1].substring(0, 3));
		return ret;
	}

	/**
	 * Scans lowercased, trimmed lines for the first marker: [script info] or a BOM-prefixed
	 * [events] means ASS, <sami> or <sync start= means SMI, and a line with --> whose both sides
	 * parse as SRT times means SRT. Returns defaultFormat when nothing matched or when an
	 * exception occurs, for example on null data.
	 */
	public static SubtitleFormat detectFormat(String data, SubtitleFormat defaultFormat)
	{
		String[] line = null;
		SubtitleFormat format = SubtitleFormat.NONE;

		try {
			line = data.split("\n");
			for (int i = 0; i < line.length; i++) {
				line[i] = line[i].toLowerCase().trim();

				if (line[i].startsWith("[script info]")) {
					format = SubtitleFormat.ASS;
					break;
				} else if (line[i].startsWith("\ufeff[events]")) {
					format = SubtitleFormat.ASS;
					break;
				} else if (line[i].startsWith("<sami>")) {
					format = SubtitleFormat.SMI;
					break;
				} else if (line[i].startsWith("<sync start=")) {
					format = SubtitleFormat.SMI;
					break;
				} else {
					if (line[i].contains("-->")) {
						try {
							parseSrtTime(line[i], true);
							parseSrtTime(line[i], false);

							format = SubtitleFormat.SRT;
							break;
						} catch(Exception e) {
							// do nothing
						}
					} else {
						// Only lines without --> count toward this cutoff; arrow lines that fail
						// to parse keep the scan going.
						if (i > 30) {
							break;
						}
					}
				}
			}
		} catch(Exception e) {
			format = SubtitleFormat.NONE;
		}

		return (format == SubtitleFormat.NONE) ? defaultFormat : format;
	}

	/**
	 * Builds an end tag from the text between '<' and the first space: "<font color=red>" gives
	 * "</font>". Tags without a space, such as "<b>", and one-character tags give an empty string.
	 */
	static private String closingTag(String tag)
	{
		String closingTag = "";

		if (tag.length() <= 1) {
			return "";
		}

		int nAttrPosition = tag.indexOf(" ");
		if (nAttrPosition < 0) {
			closingTag = "";
		} else {
			closingTag = "</" + tag.substring(1, nAttrPosition) + ">";
		}

		return closingTag;
	}

	/**
	 * Splits a line into tag and text tokens: each '>' closes the current token, and every '<'
	 * after the first flushes the gathered text. Text before the first '<' stays in that tag's
	 * token: "a<b>c</b>" yields "a<b>", "c", "</b>". Never returns null.
	 */
	static private String[] splitTags(String str)
	{
		String[] tokens = null;
		Vector v = new Vector();
		StringBuffer token = new StringBuffer();

		boolean addTag = false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '<') {
				if (addTag) {
					v.add(token.toString());
					token = new StringBuffer();
				} else {
					addTag = true;
				}
				token.append(str.charAt(i));
			} else {
				if (str.charAt(i) == '>') {
					token.append(str.charAt(i));
					v.add(token.toString());
					token = new StringBuffer();
				} else {
					token.append(str.charAt(i));
				}
			}
		}

		// Keeps a trailing text run that no '>' closed.
		if (token.length() > 0) {
			v.add(token.toString());
			token = new StringBuffer();
		}

		tokens = new String[v.size()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = (String) v.get(i);
		}

		return tokens;
	}

	/**
	 * Builds SAMI tracks from the whole file. It strips <!-- --> comments, takes the first <p
	 * class> value as the starting track, then walks each line's tags. <sync start> flushes the
	 * gathered text as a cue and reads the new start; <p class> switches the current track; named
	 * <font> colors become #rrggbb; <br> and </p> become <br>; tags with attributes queue their
	 * closing tags in buffer until the cue is flushed. Any exception abandons the rest, keeping
	 * cues already added.
	 */
	private void parseSmi(String line) // SAMI
	{
		String track = "default";
		int lastStart = 0;
		int start = 0;

		try {
			String[] chunk = line.split("<!--");
			String subtitle = "";
			for (int i = 0; i < chunk.length; i++) {
				// Keeps only the text after the comment's closing -->; a chunk with no --> (or -->
				// at index 0) is kept whole.
				int in = chunk[i].indexOf("-->");
				if (in > 0) {
					subtitle += chunk[i].substring(in + 3);
				} else {
					subtitle += chunk[i];
				}
			}
			line = subtitle.replace("\r", "");

			StringBuffer sb = new StringBuffer();
			String buffer = "";
			String[] token = line.split("\n");

			// initial track from the first <p class> tag
			int p = line.toLowerCase().indexOf("<p class");
			// With no <p class> the table becomes one empty default track; otherwise the first
			// class value, quotes removed, becomes the only track. If that value is empty, the
			// default track that load created stays.
			if (p == -1) {
				tracks.clear();
				Vector data = new Vector();
				tracks.put("default", data);
			} else {
				int nLanguagePosition = line.toLowerCase().indexOf("=", p);
				String strLangTag = line.toLowerCase().substring(nLanguagePosition + 1, line.toLowerCase().indexOf(">", nLanguagePosition)).replace("\"", "").replace("'", "").trim();

				if (strLangTag != null && strLangTag.length() > 0) {
					tracks.clear();
					Vector data = new Vector();
					tracks.put(strLangTag, data);
				}
			}

			for (int k = 0; k < token.length; k++) {
				String[] subToken = splitTags(token[k]);
				if (subToken == null) {
					continue;
				}

				for (int j = 0; j < subToken.length; j++) {
					if (subToken[j].trim().startsWith("<")) {
						String subTag = subToken[j].toLowerCase().trim().replace("\"", "").replace("'", "");
						String text;

						if (subTag.contains("<sync start")) {
							// Nothing is flushed unless text was gathered. Here start still holds
							// the previous sync's time, which is the gathered text's time, and
							// lastStart the one before it; lastStart 0 counts as no earlier cue.
							// If the older cue would run past defaultDuration before this one, a
							// null-text cue ends it first: lastStart 1000 and start 10000 put a
							// blank at 8000.
							if (sb.length() > 0) {
								Vector data = (Vector) tracks.get(track);

								if (data != null) {
									if (lastStart != 0) {
										if ((lastStart + defaultDuration) < start) {
											data.add(new TimedText(lastStart + defaultDuration, null));
										}
									}

									// Appends the queued closing tags so tags opened in this cue
									// get closed, then clears the queue for the next cue.
									text = sb.append(buffer).toString();
									data.add(new TimedText(start, text));
									buffer = "";
									lastStart = start;
								}
							}

							try {
								text = subTag.toLowerCase();
								// Takes the text after '=' minus the tag's last character, drops
								// any trailing end attribute and an optional ms suffix: "<sync
								// start=1500ms>" gives 1500.
								text = text.substring(text.indexOf("=") + 1, text.length() - 1).trim();
								int eIndex = text.indexOf("end");
								if (eIndex > 0) {
									text = text.substring(0, eIndex).trim();
								}

								if (text.endsWith("ms")) {
									start = Integer.parseInt(text.substring(0, text.length() - 2));
								} else {
									start = Integer.parseInt(text);
								}
							} catch(Exception e) {
								// An unparsable start is placed 500 ms after the previous one so
								// the cue still follows it.
								start += 500;
							}
							// Text is reset even when the current track had no Vector, which drops
							// that text.
							sb = new StringBuffer();
						} else if (subTag.contains("<p class")) {
							try {
								//<p Class="Default">
								int eIndex = subTag.indexOf("=");
								if (eIndex > 0) {
									subTag = subTag.toLowerCase();
									// Quotes were already removed from subTag, so "<p class=kokr>"
									// gives track kokr; a new name gets an empty Vector below.
									track = subTag.substring(eIndex + 1, subTag.length() - 1).trim();
								} else {
									track = "default";
								}

								if (tracks.get(track) == null) {
									Vector data = new Vector();
									tracks.put(track, data);
								}
							} catch (Exception e) {
								// do nothing
							}
						} else if (subTag.contains("<smi>")) {
							// structural tags end the processing of the current line
							break;
						} else if (subTag.contains("<sami>")) {
							break;
						} else if (subTag.contains("</sami>")) {
							break;
						} else if (subTag.contains("<head>")) {
							break;
						} else if (subTag.contains("</head>")) {
							break;
						} else if (subTag.contains("<title>")) {
							break;
						} else if (subTag.contains("</title>")) {
							break;
						} else if (subTag.contains("<body>")) {
							break;
						} else if (subTag.contains("</body>")) {
							break;
						} else if (subTag.contains("<style")) {
							break;
						} else if (subTag.contains("</style>")) {
							break;
						} else if (subTag.contains("<p>")) {
							// A bare <p> is skipped, but the rest of the line is still processed.
							continue;
						} else {
							if (subTag.contains("<font")) {
								try {
									int eIndex = subTag.indexOf("=");
									if (eIndex > 0) {
										// A color NamedColor knows is rewritten as #%06x of its
										// RGB; unknown values stay as written. The tag is appended
										// only if it contains '='.
										String color = subTag.substring(eIndex + 1, subTag.length() - 1).trim();
										NamedColor nc = NamedColor.fromName(color);
										if (nc != null) {
											subTag = subTag.replace(color, String.format("#%06x", nc.getRgb()));
										}
										sb.append(subTag);
										buffer = buffer + closingTag(subTag);
									}
								} catch (Exception e) {
								}
							} else if (subTag.contains("<br>") || subTag.contains("</p>")) {
								// Both become a line break in the cue text.
								sb.append("<br>");
							} else {
								// Other tags pass through lowercased with quotes removed; only
								// those containing a space queue a closing tag.
								sb.append(subTag);
								buffer = buffer + closingTag(subTag);
							}
						}
					} else {
						// Text runs keep their original case and quotes, unlike tags.
						sb.append(subToken[j]);
					}
				}
			}

			// The last cue is flushed here because no later sync triggers it; its end marker has
			// empty text rather than null.
			sb.append(buffer);

			Vector data = (Vector) tracks.get(track);

			if (data != null) {
				if (lastStart != 0) {
					if ((lastStart + defaultDuration) < start) {
						data.add(new TimedText(lastStart + defaultDuration, ""));
					}
				}

				data.add(new TimedText(start, sb.toString()));
			}

			tracks.put(track, data);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Parses one in-stream ASS sample using the constructor's column indices. Each piece between
	 * "Dialogue:" markers is split on commas; override blocks and drawings are stripped, newlines
	 * become <br>, and pieces are joined with <br>. With indices at -1 no column matches, giving
	 * TimedText(0, "") since -1 - -1 = 0.
	 */
	private TimedText parseAss(String line) // Advanced SubStation Alpha
	{
		//               Structure of "Dialogue:"
		//    - line : "0,0:00:51.68,0:00:54.07,Frankenstein,,2500,2500,2500,,{\blur}Why did you play the Frankenstein\Ntheme?"
		//    - token:  0   0:00:51.68  0:00:54.07  Frankenstein     2500  2500 2500   {\blur}...
		//    - Output: [Output format] TimedText(endTime - startTime, text)

		String text = "";
		// A leading "Dialogue:" yields an empty first piece, which adds nothing to the text.
		String[] dlgToken = line.split("Dialogue:");
		int startTime = -1;
		int endTime= -1;
		String lines = "";
		String dialogueIndex[];
		for (int i = 0; i < dlgToken.length; i++) {
			dialogueIndex = dlgToken[i].trim().split(",");
			for (int j = 0; j < dialogueIndex.length; j++) {
				if (j == startIndex) {
					startTime = parseAssTime(dialogueIndex[j].trim());
				} else if ( j == endIndex) {
					endTime = parseAssTime(dialogueIndex[j].trim());
				} else if (j == textIndex) {
					lines = "";
					try {
						String text1 = "";
						// The text may contain commas, so the Text column and every later field
						// are rejoined with ", ".
						for (int lpIdx = textIndex; lpIdx < dialogueIndex.length; lpIdx++) {
							text1 += dialogueIndex[lpIdx];
							if (lpIdx != dialogueIndex.length - 1) {
								text1 += ", ";
							}
						}
						lines = stripOverrides(text1.trim());
						lines = stripDrawing(lines);
					} catch (Exception e) {
						// do nothing
					}
					// Text is the last column, so fields after it are not examined again.
					break;
				}
			}

			lines = lines.replace("\n", "<br>");
			if (!text.equals("")) {
				text = text + "<br>";
			}
			text = text + lines;
		}

		return new TimedText(endTime - startTime, text);
	}

	/**
	 * Converts "H:MM:SS.cc" to milliseconds, reading the part after '.' as hundredths:
	 * "0:00:51.68" gives 51000 + 68 * 10 = 51680. Non-digit characters after the dot, such as a
	 * trailing \r, are removed first; other malformed input throws.
	 */
	private static int parseAssTime(String str)
	{
		String[] s = str.split(":");
		int ret = Integer.parseInt(s[0]) * 60 * 60 * 1000 + Integer.parseInt(s[1]) * 60 * 1000;
		String[] last = s[2].split("\\.");
		ret += Integer.parseInt(last[0]) * 1000;
		return ret + Integer.parseInt(last[1].replaceAll("[^0-9.]", "")) * 10;
	}

	/**
	 * Drops "{...}" override blocks, turns \N into a newline and the hard space \h into a space.
	 * Note that \N is still converted inside braces.
	 */
	private static String stripOverrides(String str)
	{
		StringBuffer result = new StringBuffer();
		boolean ignore = false;

		for(int i = 0; i < str.length(); i++) {
			// Braces are not counted as nesting: the first '}' ends ignoring.
			if (str.charAt(i) == '{') {
				ignore = true;
			} else if ((i + 1) < str.length() && str.charAt(i) == '\\' && str.charAt(i + 1) == 'N') {
				result.append("\n");
				i++;
			} else if ((i + 1) < str.length() && str.charAt(i) == '\\' && str.charAt(i + 1) == 'h') {
				result.append(" ");
				i++;
			} else if (str.charAt(i) == '}') {
				ignore = false;
			} else if (!ignore) {
				result.append(str.charAt(i));
			}
		}

		return result.toString();
	}

	/**
	 * Returns an empty string for text that looks like an ASS vector drawing: it starts with "m ",
	 * has more than 10 space-separated tokens, and tokens 1, 2 and 4 to 7 are digits or empty.
	 * Anything else is returned unchanged.
	 */
	private static String stripDrawing(String src)
	{
		try {
			if (src.startsWith("m ")) {
				String[] token = src.split(" ");
				if (token.length > 10 && token[1].matches("[0-9]*") && token[2].matches("[0-9]*") &&
					token[4].matches("[0-9]*") && token[5].matches("[0-9]*") &&
					token[6].matches("[0-9]*") && token[7].matches("[0-9]*")) {
					src = "";
				}
			}
		} catch (Exception e) {
			// do nothing
		}

		return src;
	}

	/**
	 * Returns the table's live key view, so it reflects later loads.
	 */
	final Set getTrackNames()
	{
		return tracks.keySet();
	}

	/**
	 * Picks the track at position track in current keySet order, sorts its Vector in place by time
	 * and returns that same Vector; an out-of-range index or any other failure gives null.
	 */
	final Vector getTrack(int track)
	{
		Vector data = null;

		try {
			Vector keys = new Vector(tracks.keySet());
			String key = (String) keys.get(track);
			data = (Vector) tracks.get(key);
			Collections.sort(data, cueComparator);
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	/**
	 * Leaves the ASS column indices at -1, so an ASS parseText yields empty text; load scans its
	 * own header.
	 */
	public SubtitleParser(SubtitleFormat format, String charset)
	{
		this.tracks = new Hashtable();

		this.charset = charset;
		this.format = format;
		this.parsed = false;
	}

	/**
	 * For ASS, reads column positions from the line after [Events], such as "Format: Layer, Start,
	 * End, ..., Text": text after the first ':' is split on commas and names are matched
	 * case-insensitively. Other formats ignore subData.
	 */
	public SubtitleParser(SubtitleFormat format, String subData, String charset)
	{
		this.tracks = new Hashtable();

		startIndex = -1;
		endIndex = -1;
		textIndex = -1;

		this.format = format;
		this.charset = charset;
		this.parsed = false;

		int headOffset = -1;

		switch (format) {
			case ASS:
				String[] line = subData.split("\n");
				// Try to find "[Events]" section.
				String textline = null;
				headOffset = -1;
				for (int idx = 0; idx < line.length; idx++) {
					if (line[idx].trim().equals("")) {
						continue;
					}

					if (line[idx].trim().compareToIgnoreCase("[Events]") == 0){
						headOffset = idx;
						// The line right after [Events] is taken as the header without skipping
						// blanks.
						textline = line[++idx].trim();
						break;
					}
				}

				// Without an "[Events]" section the column indices stay unset.
				if (headOffset == -1) {
					break;
				}

				String[] header =  textline.substring(textline.indexOf(":") + 1).split(",");
				for (int i = 0; i < header.length; i ++) {
					textline = header[i].trim();
					if (textline.compareToIgnoreCase("Start") == 0) { // [Start Time]
						startIndex = i;
					} else if (textline.trim().compareToIgnoreCase("End") == 0) { // [End Time]
						endIndex = i;
					} else if (textline.trim().compareToIgnoreCase("Text") == 0) { // [Text]
						textIndex = i;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces all tracks with cues parsed from data. Returns false when the format is NONE,
	 * decoding fails, or ASS lacks Start, End or Text columns. SRT and ASS collect text per time
	 * in a Hashtable, so cues sharing a start merge with <br>, and each end time becomes an empty
	 * cue unless a cue starts there.
	 */
	public final boolean load(byte[] data)
	{
		boolean ret = true;
		String value;

		if (tracks != null) {
			tracks.clear();
		}

		// "Default" is read as UTF-8, as parseText does.
		if (charset.equals("Default")) {
			charset = "UTF-8";
		}

		if (!parsed) {
			// Skips a 2-byte UTF-16 BOM for detection.
			int dataOffset = data.length > 1 && ((data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) ||
					(data[0] == (byte) 0xFE && data[1] == (byte) 0xFF)) ? 2 : 0;
			try {
				// Detection skips a UTF-16 BOM, but the branches below decode the full array. An
				// unknown charset leaves format unchanged while parsed is still set, so detection
				// is not retried.
				format = detectFormat(new String(data, dataOffset, data.length - dataOffset, charset), format);
			} catch (java.io.UnsupportedEncodingException e) {
				// do nothing
			}
			parsed = true;
		}

		Vector d = new Vector();
		// SMI parsing may replace this track with its own names.
		tracks.put("default", d);

		// Returns false but leaves the empty default track in place.
		if (format == SubtitleFormat.NONE) {
			ret = false;
		} else if (format == SubtitleFormat.SMI) {
			try {
				value = new String(data, 0, data.length, charset);
			} catch (java.io.UnsupportedEncodingException e) {
				return false;
			}
			parseSmi(value);
		} else if (format == SubtitleFormat.SRT) {
			try {
				value = new String(data, charset);
			} catch (java.io.UnsupportedEncodingException e) {
				return false;
			}

			String[] line = value.split("\n");
			int start = 0;
			int end = 0;

			Vector dataArray = (Vector) tracks.get("default");

			Hashtable ht = new Hashtable();

			// Each block is read as a line with digits (the counter), the timing line after it,
			// then text lines up to a blank line.
			for (int i = 0; i < line.length; i++) {
				if (line[i].trim().equals("")) {
					continue;
				}

				boolean timed = false;
				try {
					Integer.parseInt(line[i].replaceAll("[^0-9.]", ""));
				} catch (Exception e) {
					continue;
				}

				try {
					// If the next line is not a timing line, the block is still consumed but its
					// text is dropped because timed stays false.
					start = parseSrtTime(line[i + 1].trim(), true);
					end = parseSrtTime(line[i + 1].trim(), false);
					timed = true;
				} catch (Exception e) {
					// do nothing
				}

				String text = "";
				int k = 0;
				// The first text line is taken even when blank, so an empty block still consumes
				// one line.
				while ((i + k + 2) < line.length && (!line[i + k + 2].trim().equals("") || (k == 0))) {
					text = text + line[i + k + 2].trim() + "\n";
					k++;
				}

				text = stripDrawing(text);

				if (timed) {
					// Blocks sharing a start merge: "A" then "B" at 1000 give "A<br><br>B<br>",
					// since each text keeps its trailing newline as <br>.
					String s = (String) ht.get(start);
					text = text.replace("\n", "<br>");
					if (s != null && s.length() > 0) {
						ht.put(start, s + "<br>" + text);
					} else {
						ht.put(start, text);
					}
					// An end time that is another block's start time keeps that block's text.
					if (!ht.containsKey(end)) {
						ht.put(end, "");
					}
				}

				// Moves to the first unconsumed line; the loop's i++ then skips the blank
				// separator.
				i = i + k + 2;
			}

			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				int key = ((Integer) en.nextElement()).intValue();
				value = (String) ht.get(key);
				dataArray.add(new TimedText(key, value));
			}

			// Hashtable order is arbitrary, so cues are sorted by time after being added.
			Collections.sort(dataArray, cueComparator);
		} else if (format == SubtitleFormat.ASS) {
			try {
				value = new String(data, charset);
			} catch (java.io.UnsupportedEncodingException e) {
				return false;
			}

			Vector dataArray = (Vector) tracks.get("default");

			String[] line = value.split("\n");
			// Try to find "[Events]" section.
			int startIndex = -1;
			int endIndex = -1;
			int textIndex = -1;
			String textline = null;
			int idx;
			for (idx = 0; idx < line.length; idx++) {
				if (line[idx].trim().equals("")){
					continue;
				}

				if (line[idx].trim().compareToIgnoreCase("[Events]") == 0){
					textline = line[idx + 1].trim();
					// idx stays on the [Events] line, which the event loop below relies on.
					break;
				}
			}

			if (textline != null) {
				String[] header =  textline.substring(textline.indexOf(":") + 1).split(",");
				for (int i = 0; i < header.length; i ++) {
					textline = header[i].trim();
					if (textline.compareToIgnoreCase("Start") == 0) { // [Start Time]
						startIndex = i;
					} else if (textline.trim().compareToIgnoreCase("End") == 0) { // [End Time]
						endIndex = i;
					} else if (textline.trim().compareToIgnoreCase("Text") == 0) { // [Text]
						textIndex = i;
					}
				}
			}

			if (startIndex == -1 || endIndex == -1 || textIndex == -1) {
				// If required format argument is not discovered, then do not try to parse.
				return false;
			}

			Hashtable ht = new Hashtable();

			// Starts two lines after [Events], past the Format line; only lines starting with
			// Dialogue are kept.
			for (int i = idx + 2; i < line.length; i++) {
				// Structure of "Dialogue:"
				//    - line : "0,0:00:51.68,0:00:54.07,Frankenstein,,2500,2500,2500,,{\blur}Why did you play the Frankenstein\Ntheme?"
				//    - token:  0   0:00:51.68  0:00:54.07  Frankenstein     2500  2500 2500   {\blur}...
				//    - Output: [Output format] TimedText(endTime - startTime, text)

				int startTime = -1;
				int endTime = -1;
				String lines = "";

				if (line[i].trim().equals("") || !(line[i].trim().startsWith("Dialogue"))) {
					continue;
				}

				// Unlike parseAss, the whole line including "Dialogue:" is split, so column 0 is
				// "Dialogue: 0" and later columns hold the times.
				String[] dialogueIndex = line[i].trim().split(",");
				for (int j = 0; j < dialogueIndex.length; j++) {
					if (j == startIndex) {
						startTime = parseAssTime(dialogueIndex[j].trim());
					} else if ( j == endIndex) {
						endTime = parseAssTime(dialogueIndex[j].trim());
					} else if (j == textIndex) {
						lines = "";
						try {
							String text = "";
							for (int k = textIndex; k < dialogueIndex.length; k++) {
								text += dialogueIndex[k];
								if (k != dialogueIndex.length - 1) {
									text += ", ";
								}
							}
							lines = stripOverrides(text.trim());
							lines = stripDrawing(lines);
						} catch (Exception e) {
							// do nothing
						}
						break;
					}
				}

				// startTime stays -1 when the line has too few columns, and then no text is added.
				if (startTime >= 0) {
					lines = lines.replace("\n", "<br>");
					String s = (String) ht.get(startTime);
					if (s != null && s.length() > 0) {
						ht.put(startTime, s + "<br>" + lines);
					} else {
						ht.put(startTime, lines);
					}
				}
				// An end time adds an empty cue only if nothing starts there, so back-to-back
				// lines keep the next line's text.
				if (endTime >= 0 && !ht.containsKey(endTime)) {
					ht.put(endTime, "");
				}
			}

			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				int key = ((Integer) en.nextElement()).intValue();
				value = (String) ht.get(key);
				dataArray.add(new TimedText(key, value));
			}

			Collections.sort(dataArray, cueComparator);
		}

		return ret;
	}

	/**
	 * Returns the keySet position of the first track name starting with ko or kr,
	 * case-insensitively, usable as getTrack's index while the table is unchanged; defaultValue
	 * when none matches.
	 */
	public final int findKoreanTrack(int defaultValue)
	{
		Vector keyVector = new Vector(tracks.keySet());

		for (int i = 0; i < keyVector.size(); i++) {
			String key = (String) keyVector.get(i);
			if (key != null) {
				key = key.toLowerCase();
				if (key.startsWith("ko") || key.startsWith("kr")) {
					return i;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Turns one in-stream sample into a cue: SRT text gets <br> for newlines and defaultDuration
	 * as its time, ASS goes through parseAss. Other formats, null or empty data, and any failure
	 * give null.
	 */
	public final TimedText parseText(byte[] data)
	{
		TimedText text = null;

		if (data == null || data.length <= 0) {
			return text;
		}

		try {
			// A null charset is also treated as UTF-8 here.
			if (charset == null || (charset != null && charset.equals("Default"))) {
				charset = "UTF-8";
			}
			String line = new String(data, charset);

			switch (format) {
				case SRT:
					line = line.replace("\n", "<br>");
					text = new TimedText(defaultDuration, line);
					break;
				case ASS:
					text = parseAss(line);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// do nothing
		}

		return text;
	}

	public final SubtitleFormat getFormat()
	{
		return format;
	}

	public final String getCharset()
	{
		return charset;
	}
}

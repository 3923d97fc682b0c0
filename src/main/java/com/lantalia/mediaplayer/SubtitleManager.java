/*
 * Finds and loads subtitles for the current media and feeds cue text or images to an on-screen
 * view. run looks for an external file with the same base name as the media path, trying up to
 * three configured extensions on local storage, SMB, FTP or HTTP. It guesses the file's character
 * encoding, falls back to a VobSub idx/sub pair, builds a track list and reports through the
 * listener. selectTrack then resets state, picks an embedded track parser or cue lists from the
 * loaded parser, and starts a 200 ms timer, while onEmbeddedFrame pushes decoded embedded frames
 * straight to the view. stop cancels the timers and clears the display.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.mozilla.universalchardet.UniversalDetector;

/**
 * The timer tasks receive this instance and share its package-private fields; selectTrack can only
 * offer file tracks after run has loaded a parser.
 */
public final class SubtitleManager implements Runnable {
	private Context context;
	VideoView videoView = null;
	String videoPath = null;
	private String encoding = null;
	private boolean dualTrack = false;
	private PlayerSettings settings = null;
	private SubtitleListener listener = null;

	/**
	 * Reads the settings once: sync step, encoding, color and dual-track mode. A non-empty
	 * per-media subtitle path replaces the media path as the base for file lookups. Timer tasks
	 * are created here so onEmbeddedFrame can schedule one before any selectTrack call.
	 */
	public SubtitleManager(Context context, VideoView videoView, OutlineTextContainer subtitleView, PlayerSettings playerSettings) {
		this.context = context;

		initTasks();

		// Settings store the sync step in milliseconds, so 500 becomes a 0.5 second step for
		// adjustDelay.
		delayStep = playerSettings.getSubtitleSyncTimes() / 1000.0f;

		this.videoView = videoView;
		this.subtitleView = subtitleView;
		// Hidden until selectTrack picks a track.
		this.subtitleView.setVisibility(View.GONE);

		videoPath = playerSettings.getMediaPath();

		String alternatedVideoPath = playerSettings.getCurrentMedia().getSubtitlePath();
		if (alternatedVideoPath != null && alternatedVideoPath.length() > 0) {
			videoPath = playerSettings.getCurrentMedia().getSubtitlePath();
		}

		enabled = playerSettings.isSubtitle();
		encoding = playerSettings.getSubtitleEncodings();
		color = playerSettings.getSubtitleColor();
		// delay is static, so constructing a manager resets the offset shared by all instances.
		delay = 0.0f;
		dualTrack = playerSettings.isSubtitleModes();
		top_line = "";
		bottom_line = "";
		settings = playerSettings;

		vobSelected = false;

		// The idx/sub lookup is done only when enabled in settings; run uses its result only if no
		// text subtitle loaded.
		if (settings.isVobSubtitle()) {
			hasVobSubFiles = checkVobSubFiles();
		} else {
			hasVobSubFiles = false;
		}
	}

	/**
	 * Reads a whole SMB file into memory in 8192-byte chunks into a buffer that starts at 1232896
	 * bytes and grows as needed. Any failure, including a missing file, yields null, which
	 * loadSubtitles treats as a cue to try the next extension.
	 */
	private ByteArrayBuffer readSmbFile(String path) {

		SmbFileInputStream bis = null;

		try {
			ByteArrayBuffer baf = new ByteArrayBuffer(1232896);
			byte[] tmp = new byte[8192];

			SmbFile sbsFile = MediaHelper.createSmbFile(context, path);
			bis = new SmbFileInputStream(sbsFile);

			int read = 0;
			while ((read = bis.read(tmp)) > 0) {
				baf.append(tmp, 0, read);
			}
			return baf;

		} catch (Exception e) {

		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e1) {
				}
			}
		}
		return null;
	}

	/**
	 * Builds a parser for an embedded track from the track's extra data, but only when embedded
	 * subtitles are enabled. Otherwise embededParser stays null as selectTrack left it, and frames
	 * are not parsed.
	 */
	private void openTrack(SubtitleFormat format, String path) {
		if (!settings.isEmbeddedSubtitle()) // check if selected embedded
			return;

		embededParser = new SubtitleParser(format, path, encoding);

		if (embededParser != null) {
			if (embededParser.getFormat() == SubtitleFormat.IMAGE) {
				subtitleView.setShowingImage(true);
			} else {
				subtitleView.setShowingImage(false);
			}
		}
	}

	/**
	 * In dual-track mode either argument may be null, meaning the previous line is kept: top_line
	 * and bottom_line remember the last text of each track and are joined with <br>. In
	 * single-track mode only top is shown. The listener sees the html before the device-specific
	 * padding below.
	 */
	void updateText(String top, String bottom) {
		String html = top;

		if (secondaryCues != null) {
			if (top != null) {
				top_line = top;
			}

			if (bottom != null) {
				bottom_line = bottom;
			}

			html = top_line + "<br>" + bottom_line;
		}

		if (listener != null) {
			listener.onTextChanged(html);
		}

		// Any rendering exception is swallowed, so a bad cue string never reaches the caller.
		try {
			if (subtitleView != null) {
				// Padding differs by device: compatible devices get CDATA spaces around each <br>
				// plus a leading space, others get &nbsp; on both sides of each <br>.
				if (html.length() > 0) {
					if (MediaHelper.isCompatibleDevice()) {
						html = html.replaceAll("&nbsp;", "<![CDATA[ ]]>");
						html = html.replaceAll("<br>", "<![CDATA[ ]]><br> ");
						html = " " + html;
					} else {
						html = html.replaceAll("<br>", "&nbsp;<br>&nbsp;");
					}

					subtitleView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
				} else {
					subtitleView.setText("");
				}

				subtitleView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
				subtitleView.postInvalidate();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches over FTP using only the file name of the path, so the connection's current remote
	 * directory decides where it is looked up. Returns null on any failure or when the stream will
	 * not open, and the connection is disconnected in finally either way.
	 */
	private ByteArrayBuffer readFtpFile(String path) {

		FtpConnection ftp = new FtpConnection(context);
		RemoteStream fis = null;

		try {
			ByteArrayBuffer baf = new ByteArrayBuffer(1232896);
			byte[] tmp = new byte[8192];
			int read = 0;

			File sfile = new File(path);

			ftp.connect();
			fis = ftp.getRemoteFile(sfile.getName());

			if (fis.openStream()) {
				while ((read = fis.read(tmp, tmp.length)) > 0) {
					baf.append(tmp, 0, read);
				}

				return baf;
			}
		} catch (Exception ex) {
		} finally {
			if (fis != null) {
				try {
					fis.closeStream();
				} catch (IOException e) {
				}
			}

			ftp.disconnect();
		}

		return null;
	}

	/**
	 * Korean-text heuristic: reads up to 100 lines both as ISO-8859-1 and as EUC-KR, turns each
	 * Latin-1 line back into its exact bytes, and checks whether those bytes are valid UTF-8. The
	 * first line that fails decoding marks the data as EUC-KR. Example: EUC-KR bytes 0xB0 0xA1
	 * fail, since 0xB0 cannot start a UTF-8 sequence, while the same Hangul encoded in UTF-8
	 * passes.
	 */
	private static boolean isEucKr(byte[] buffer) {

		BufferedReader brLatin1 = null;
		BufferedReader brEucKr = null;
		InputStreamReader isrLatin1 = null;
		InputStreamReader isrEucKr = null;

		ByteArrayInputStream bais1 = null, bais2 = null;

		boolean eucKr = false;
		try {
			bais1 = new ByteArrayInputStream(buffer);
			bais2 = new ByteArrayInputStream(buffer);

			// Latin-1 maps each byte to one char, so encoding a line back yields the original
			// bytes unchanged.
			isrLatin1 = new InputStreamReader(bais1, "ISO-8859-1");
			isrEucKr = new InputStreamReader(bais2, "euc-kr");

			brLatin1 = new BufferedReader(isrLatin1);
			brEucKr = new BufferedReader(isrEucKr);

			for (int i = 0; i < 100; i++) {
				String strLatin1Line = brLatin1.readLine();
				String strEucKrLine = brEucKr.readLine();

				if (strEucKrLine != null) {
					byte[] bytes = strLatin1Line.getBytes("ISO-8859-1");

					CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
					try {
						decoder.decode(ByteBuffer.wrap(bytes));
					} catch (CharacterCodingException e) {
						eucKr = true;
						break;
					}

				} else { // EUC-KR lines have come to end
					// When only the Latin-1 reader still has lines, the loop keeps reading to use
					// up its 100-line budget without testing them.
					if (strLatin1Line != null)
						continue;
					else
						// both lines have come to end
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (brLatin1 != null) {
				try {
					brLatin1.close();
				} catch (IOException e) {
				}
			}

			if (brEucKr != null) {
				try {
					brEucKr.close();
				} catch (IOException e) {
				}
			}

			if (isrLatin1 != null) {
				try {
					isrLatin1.close();
				} catch (IOException e) {
				}
			}

			if (isrEucKr != null) {
				try {
					isrEucKr.close();
				} catch (IOException e) {
				}
			}

			if (bais1 != null) {
				try {
					bais1.close();
				} catch (IOException e) {
				}
			}

			if (bais2 != null) {
				try {
					bais2.close();
				} catch (IOException e) {
				}
			}
		}

		return eucKr;
	}

	/**
	 * The subtitle order setting packs three indexes into R.array.subtitle_extension as decimal
	 * digits: i=0 takes the hundreds digit, 1 the tens and 2 the units. Example: 210 gives indexes
	 * 2, 1, 0. Any other i returns null.
	 */
	private String getExtension(int i) {

		int subtitle_num = settings.getSubtitleOrder();

		String arr_subtitle[] = null;
		arr_subtitle = context.getResources().getStringArray(R.array.subtitle_extension);

		String str_subtitle = null;

		switch (i) {
		case 0:
			str_subtitle = arr_subtitle[subtitle_num / 100];
			break;
		case 1:
			str_subtitle = arr_subtitle[subtitle_num % 100 / 10];
			break;
		case 2:
			str_subtitle = arr_subtitle[subtitle_num % 10];
			break;
		default:
			break;
		}

		return str_subtitle;
	}

	/**
	 * Downloads a candidate one byte at a time. At the 4096th byte it checks that the start looks
	 * like subtitle text: a two-byte UTF-16 byte-order mark is skipped, the rest is lowercased and
	 * given to the format detector, and a NONE result discards the download. Files shorter than
	 * 4096 bytes skip this check.
	 */
	private static ByteArrayBuffer readHttpFile(String urlStr) {
		InputStream is = null;
		ByteArrayBuffer baf = null;

		try {
			int readcount = 0;
			int totalcount = 0;

			int nByteOrder = 0;

			is = new URL(urlStr).openStream();

			baf = new ByteArrayBuffer(1232896);

			while (true) {
				readcount = is.read();

				if (readcount == -1)
					break;

				baf.append(readcount);

				// The byte that crosses the 1232896 limit has already been appended when the loop
				// stops.
				if (++totalcount > 1232896) {
					break;
				}

				if (totalcount == 4096) {
					byte[] bytes = baf.toByteArray();

					if ((bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) || (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF))
						nByteOrder = 2;
					else
						nByteOrder = 0;

					String str = new String(bytes, nByteOrder, bytes.length - nByteOrder);
					str = str.toLowerCase();
					SubtitleFormat type = SubtitleParser.detectFormat(str, SubtitleFormat.NONE);

					if (type == SubtitleFormat.NONE) {
						baf = null;
						break;
					}
				}
			}
		} catch (IOException e) {
			// a stream cut short keeps the data read so far
			String msg = e.getMessage();
			if (msg == null || !msg.equals("unexpected end of stream")) {
				baf = null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ee) {
				}
			}
		}

		// An empty response counts as no file.
		if (baf != null) {
			if (baf.length() <= 0)
				return null;
		}

		return baf;
	}

	/**
	 * Both <base>.idx and <base>.sub must exist as local files next to the media path; any
	 * exception counts as not found.
	 */
	private boolean checkVobSubFiles() {

		try {
			int index = videoPath.lastIndexOf('.');
			if (index >= 0) {
				String idxFile = videoPath.substring(0, index) + ".idx";
				if (new File(idxFile).exists()) {
					String subFile = videoPath.substring(0, index) + ".sub";
					if (new File(subFile).exists()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so fresh tasks are made whenever timers are
	 * restarted.
	 */
	private void initTasks() {
		subtitleTimerTask = new SubtitleTimerTask(this, (byte) 0);
		embededTimerTask = new PositionTimerTask(this, (byte) 0);
	}

	/**
	 * Tasks are cancelled only when their timer exists, and initTasks must follow before anything
	 * is scheduled again.
	 */
	private void cancelTasks() {
		if (subtitleTimer != null) {
			subtitleTimerTask.cancel();
			subtitleTimerTask = null;

			subtitleTimer.cancel();
			subtitleTimer = null;
		}

		if (embededTimer != null) {
			embededTimerTask.cancel();
			embededTimerTask = null;

			embededTimer.cancel();
			embededTimer = null;
		}
	}

	/**
	 * Returns true only when a parser was built and accepted the data. It does nothing if a VobSub
	 * source already exists, and returns false for a path without a dot.
	 */
	private boolean loadSubtitles() {

		boolean loaded = false;
		FileInputStream fis = null;

		if (vobSubtitle == null) {

			byte[] data = null;
			try {
				int index = videoPath.lastIndexOf('.');
				if (index >= 0) {
					SubtitleFormat type = SubtitleFormat.NONE;

					// A missing scheme or "file" means a local path. Any other scheme is remote,
					// and schemes other than smb and ftp are fetched over HTTP.
					String scheme = Uri.parse(videoPath).getScheme();
					if (scheme != null && !scheme.equals("file")) {
						ByteArrayBuffer baf = null;

						// Tries the three configured extensions in priority order and stops at the
						// first that reads and is smi, srt or ass. A file that reads under another
						// extension leaves type NONE and the search goes on.
						for (int i = 0; i < 3; i++) {
							String ext = getExtension(i).toLowerCase();

							if (scheme.equals("smb")) {
								baf = readSmbFile(videoPath.substring(0, index) + "." + ext);
							} else if (scheme.equals("ftp")) {
								baf = readFtpFile(videoPath.substring(0, index) + "." + ext);
							} else {
								baf = readHttpFile(videoPath.substring(0, index) + "." + ext);
							}

							if (baf == null)
								continue;

							if (ext.equals("smi")) {
								type = SubtitleFormat.SMI;
								break;
							} else if (ext.equals("srt")) {
								type = SubtitleFormat.SRT;
								break;
							} else if (ext.equals("ass")) {
								type = SubtitleFormat.ASS;
								break;
							}

						}

						// The upper-case .SMI name is a last attempt; its result replaces any
						// earlier buffer, so failing here leaves no data.
						if (type == SubtitleFormat.NONE) {
							if (scheme.equals("smb")) {
								baf = readSmbFile(videoPath.substring(0, index) + ".SMI");
							} else if (scheme.equals("ftp")) {
								baf = readFtpFile(videoPath.substring(0, index) + ".SMI");
							} else {
								baf = readHttpFile(videoPath.substring(0, index) + ".SMI");
							}

							if (baf != null) {
								type = SubtitleFormat.SMI;
							}
						}

						if (baf != null) {
							data = baf.toByteArray();
						}

					} else {
						File file = null;

						// Same order locally. If nothing matches, file ends as the .SMI candidate
						// even when missing; opening it then throws and data stays null.
						for (int i = 0; i < 3; i++) {
							String ext = getExtension(i).toLowerCase();

							file = new File(videoPath.substring(0, index) + "." + ext);
							if (!file.exists())
								continue;
							if (ext.equals("smi")) {
								type = SubtitleFormat.SMI;
								break;
							} else if (ext.equals("srt")) {
								type = SubtitleFormat.SRT;
								break;
							} else if (ext.equals("ass")) {
								type = SubtitleFormat.ASS;
								break;
							}
						}

						if (type == SubtitleFormat.NONE) {
							file = new File(videoPath.substring(0, index) + ".SMI");

							if (file.exists()) {
								type = SubtitleFormat.SMI;
							}
						}

						try {
							fis = new FileInputStream(file);
							// Reads the whole file into one array sized from its length; an empty
							// file leaves data null.
							int len = (int) file.length();
							if (len > 0) {
								byte[] bytes = new byte[len];
								fis.read(bytes, 0, len);
								data = bytes;
							}
						} catch (Exception e) {
							data = null;
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
								}
							}
						}
					}

					// "Default" means detect. The universal detector gets up to three 40960-byte
					// slices and stops early once sure. Example: 100000 bytes are fed as 40960,
					// 40960 and 18080.
					if (encoding.equals("Default")) {
						boolean checked = false;
						UniversalDetector ed = null;

						try {
							ed = new UniversalDetector(null);
							int pos = 0;

							for (int attempt = 0; attempt < 3; attempt++) { // maximum 3 iterations
								int len = data.length - pos < 40960 ? data.length - pos : 40960; // 40K max
								if (len == 0)
									break;

								ed.handleData(data, pos, len);

								if (ed.isDone()) {
									checked = true;
									break;
								}

								pos += len;
							}

							// Even an unsure detector may report a charset after dataEnd; it is
							// null when there is none.
							try {
								ed.dataEnd();
								encoding = ed.getDetectedCharset();
								ed.reset();
							} catch (Exception e) {
							}
						} catch (Exception e) {
							checked = false;
						}

						// When the detector is not sure, a second pass looks at the first 40960
						// bytes and, if that reports UTF-8, the EUC-KR test picks the final
						// encoding; SRT and ASS data that is not UTF-8 keeps the detector's answer
						// when it has one.
						if (!checked) {
							Charset charset = CharsetDetector.detect(data, data.length > 40960 ? 40960 : data.length);
							if (type == SubtitleFormat.SMI) {
								if (!charset.name().toLowerCase().equals("utf-8")) {
									encoding = charset.name();
								} else {
									// For SMI the EUC-KR test only runs under the Korean default
									// locale; elsewhere the detector's earlier result stays.
									if (Locale.getDefault().toString().equals("ko_KR")) {
										if (isEucKr(data) == true)
											encoding = "euc-kr";
										else
											encoding = "utf-8";
									}
								}
							} else if (type == SubtitleFormat.SRT || type == SubtitleFormat.ASS) {
								if (!charset.name().toLowerCase().equals("utf-8")) {
									encoding = charset.name();
								} else {
									if (isEucKr(data) == true)
										encoding = encoding != null ? encoding : "euc-kr";
									else
										encoding = "utf-8";

								}
							}
						}
					}

					// A parser is created only when some data was read; if load fails, the method
					// returns false.
					if (data != null) {
						subtitleParser = new SubtitleParser(type, encoding);
						if (subtitleParser.load(data))
							return true;
					}
				}

			} catch (Exception e) {

			}

		}
		return loaded;
	}

	boolean enabled = true;
	OutlineTextContainer subtitleView = null;

	/**
	 * Cue playback state, reset by selectTrack, which stores the first cue's time in currentCueId.
	 */
	int pendingIndex;
	TimedText pendingCue;
	TimedText currentCue;
	private SubtitleParser subtitleParser;

	/**
	 * Raw Vectors of TimedText for the primary track and, in dual-track mode, the second track. A
	 * non-null secondaryCues makes updateText show two lines.
	 */
	Vector cues;
	Vector secondaryCues;
	int currentCueId;
	Timer subtitleTimer;
	SubtitleTimerTask subtitleTimerTask;
	PositionTimerTask embededTimerTask;

	// Parser for the selected embedded subtitle track
	SubtitleParser embededParser;
	Timer embededTimer = null;

	/**
	 * Records when the last embedded frame arrived; pendingTime is -1 while no embedded cue is
	 * waiting to be cleared.
	 */
	long lastFrameTime = 0L;
	long pendingTime = -1L;
	/**
	 * Starts at the parser's default duration and is replaced by each embedded text cue's time.
	 */
	long position = SubtitleParser.defaultDuration;
	boolean vobSelected;
	private boolean hasVobSubFiles = false;
	/**
	 * -1 means no track chosen.
	 */
	int selectedTrack = -1;
	private String top_line = "";
	private String bottom_line = "";

	/**
	 * Takes raw data for the selected embedded track, but only while no file cues are active and
	 * no idx/sub pair was found; otherwise the parser and its timer are dropped. The first frame
	 * used starts a 200 ms position timer, and each frame stamps pendingTime so the idle check
	 * knows a cue is showing. Image tracks become bitmaps using the configured color table; text
	 * tracks update the top line.
	 */
	public final void onEmbeddedFrame(byte[] buf) {
		if (cues == null && hasVobSubFiles == false) {
			if (embededTimer == null) {
				embededTimer = new Timer("embeded subtitle");
				embededTimer.schedule(embededTimerTask, 0L, 200L);
			}

			long curTime = System.currentTimeMillis();
			this.lastFrameTime = curTime;
			this.pendingTime = this.lastFrameTime;
			if (embededParser != null) {
				if (embededParser.getFormat() == SubtitleFormat.IMAGE) {
					try {
						// A frame that fails to decode is dropped, leaving the current image in
						// place.
						VobSubtitleFrame frame = new VobSubtitleFrame(settings.isSubtitleCustomTable(), settings.getSubtitleColor(), buf);
						if (frame.getBitmap() != null) {
							subtitleView.setImage(frame.getBitmap());
						}
					} catch (Exception e) {

					}
				} else {
					TimedText ttext = embededParser.parseText(buf);
					if (ttext != null) {
						position = ttext.getTime();
						updateText(ttext.getText(), null);

					}
				}

			}
		} else {
			embededParser = null;

			if (embededTimer != null) {
				embededTimerTask.cancel();
				embededTimer.cancel();
				embededTimer = null;
			}
		}
	}

	/**
	 * Called once the idle check has cleared the embedded cue: pendingTime goes back to -1 so it
	 * clears only once, until the next frame comes.
	 */
	final void resetPendingTime() {
		pendingTime = -1L;
	}

	private SubtitleTrackList trackList;
	private boolean finished = false;

	/**
	 * Null until run finishes, and null when nothing loaded.
	 */
	public final SubtitleTrackList getTracks() {

		return trackList;
	}

	/**
	 * Milliseconds in, seconds stored: 250 gives a 0.25 second step.
	 */
	public final void setDelayStep(int delay) {
		this.delayStep = delay / 1000.0f;
	}

	/**
	 * Offset in seconds, static and so shared by every manager and kept across media items.
	 */
	public static float delay = 0.0f;

	private float delayStep = 0.5f;
	private int color;

	/**
	 * Moves the shared offset by one step and returns it. Example: a 0.5 step from 0, forward
	 * twice, gives 1.0; one step back then gives 0.5.
	 */
	public final float adjustDelay(boolean forward) {
		if (forward) {
			delay = delay + delayStep;
		} else {
			delay = delay - delayStep;
		}
		return delay;
	}

	/**
	 * Tears down both timers and all cue state, then applies the selection and restarts the 200 ms
	 * subtitle timer. It returns early without a timer when there is no track list, the id is
	 * negative, or an embedded track was chosen, whose timer starts with the first frame instead.
	 */
	public final void selectTrack(SubtitleSelection selection) {
		cancelTasks();

		initTasks();

		currentCueId = 0;
		pendingIndex = 0;
		currentCue = null;
		cues = null;
		secondaryCues = null;

		vobSelected = false;
		selectedTrack = -1;
		embededParser = null;
		// The configured encoding is restored here and replaced below by the parser's charset when
		// a file parser exists.
		encoding = settings.getSubtitleEncodings();

		SubtitleTrackList selectedTrackList = settings.getTrackList();
		if (selectedTrackList == null) {
			return;
		}

		// vobSelected records that a VobSub source exists, before the id is checked.
		if (vobSubtitle != null) {
			vobSelected = true;
		}

		subtitleView.setVisibility(View.GONE);

		// A negative id turns subtitles off: the view stays hidden and no timer runs.
		if (selection.trackId < 0)
			return;

		if (selection.embedded) {
			// embedded track
			int i, count = 0;
			boolean found = false;
			// The track id counts only subtitle tracks, so it is mapped to the index in the full
			// track list, which also holds other types.
			for (i = 0; i < selectedTrackList.tracks.size(); i++) {
				if (selectedTrackList.getTrack(i).type.equalsIgnoreCase("Subtitle")) {

					// Example: tracks video, audio, subtitle, subtitle with trackId 1 stop at i =
					// 3.
					if (count == selection.trackId) {
						found = true;
						break;
					}
					count++;
				}
			}

			// Codecs other than SSA, TEXT and VOBSUB leave no parser, yet the view is still shown.
			if (found) {
				if (selectedTrackList.getTrack(i).codec.equalsIgnoreCase("SSA")) {
					openTrack(SubtitleFormat.ASS, selectedTrackList.getTrack(i).extraData);
				} else if (selectedTrackList.getTrack(i).codec.equalsIgnoreCase("TEXT")) {
					openTrack(SubtitleFormat.SRT, selectedTrackList.getTrack(i).extraData);
				} else if (selectedTrackList.getTrack(i).codec.equalsIgnoreCase("VOBSUB")) {
					openTrack(SubtitleFormat.IMAGE, selectedTrackList.getTrack(i).extraData);
				}

				subtitleView.setShowingImage(embededParser != null && embededParser.getFormat() == SubtitleFormat.IMAGE);
				subtitleView.setVisibility(View.VISIBLE);

			}

			if (listener != null) {
				// Embedded and VobSub choices report false to onPlayingChanged; file cue lists
				// report true.
				listener.onPlayingChanged(false);
			}

			return;
		}

		if (vobSubtitle != null) {
			vobSubtitle.setTrackIndex(selection.trackId);

			if (listener != null) {
				listener.onPlayingChanged(false);
			}

			subtitleView.setShowingImage(true);
			subtitleView.setVisibility(View.VISIBLE);

		} else {

			if (subtitleParser != null) {
				encoding = subtitleParser.getCharset();
				Vector trackList = new Vector(subtitleParser.getTrackNames());
				if (trackList.size() > 0) {

					if (dualTrack == true) {
						cues = subtitleParser.getTrack(selection.trackId);
						secondaryCues = subtitleParser.getTrack(selection.secondTrackId);
					} else {

						// Under the Korean locale with the locked flag set, the stored track id is
						// swapped once for the parser's Korean track, and clearing the lock keeps
						// this from happening again.
						if (Locale.getDefault().toString().equals("ko_KR") && settings.isLocked() == true) {
							selection.trackId = subtitleParser.findKoreanTrack(selection.trackId);
							settings.setSubtitleTrackId(selection.trackId);
							settings.setLocked(false);
						}
						cues = subtitleParser.getTrack(selection.trackId);
					}

					// An empty or missing list leaves currentCue null.
					if (cues != null) {
						if (cues.size() > 0) {
							currentCue = (TimedText) cues.elementAt(0);
							currentCueId = currentCue.getTime();
						}
					}

					subtitleView.setShowingImage(false);
					subtitleView.setVisibility(View.VISIBLE);
				}

			}

			if (listener != null) {

				listener.onPlayingChanged(true);
			}
		}

		// Started for VobSub and for file tracks, even when no cues were found.
		subtitleTimer = new Timer("subtitle");
		subtitleTimer.schedule(subtitleTimerTask, 0L, 200L);
	}

	public final void setListener(SubtitleListener callback) {
		listener = callback;
	}

	public final void setSelectedTrack(int selectedTrack) {
		this.selectedTrack = selectedTrack;
	}

	public final boolean isVobSub() {
		return vobSubtitle != null;
	}

	public final void clearText() {
		updateText("", null);
	}

	VobSubtitle vobSubtitle = null;
	VobSubtitleFrame vobFrame = null;

	/**
	 * Clears the image or the text depending on the source, cancels both timers, and sets
	 * finished, which run passes to onLoadFinished.
	 */
	public final void stop() {

		if (vobSubtitle != null) {
			subtitleView.updateImageVisibility(-1);
		} else {
			subtitleView.setText("");
		}

		cancelTasks();

		finished = true;
	}

	/**
	 * With subtitles disabled it reports false at once. Otherwise it reports finished, which only
	 * stop sets; whether anything loaded is seen through getTracks.
	 */
	@Override
	public final void run() {

		if (!settings.isSubtitle()) {
			if (listener != null) {
				listener.onLoadFinished(false);
			}
		} else {
			boolean loadSuccess = loadSubtitles();

			// VobSub is tried only when no text file loaded, the idx/sub pair was found at
			// construction and the media is local. A source with no tracks is discarded.
			if (!loadSuccess && hasVobSubFiles == true) {
				try {
					if (!settings.getCurrentMedia().isLocalFile()) {
						vobSubtitle = null;
					} else {
						String filePath = videoPath;
						int index = filePath.lastIndexOf('.');
						if (index >= 0) {
							vobSubtitle = new VobSubtitle();
							vobSubtitle.setDataSource(filePath.substring(0, index));

							if (vobSubtitle.getTrackCount() > 0) {
								vobSubtitle.setTextColor(settings.getSubtitleColor());
							} else {
								vobSubtitle = null;
							}
						}
					}
				} catch (Exception e) {
					vobSubtitle = null;
				}
			}

			if (loadSuccess == false && vobSubtitle == null) {
				trackList = null;
			} else {

				// Text tracks are labeled with the parser's format and VobSub tracks as VOBSUB
				// with their language; none is marked embedded.
				trackList = new SubtitleTrackList();

				if (loadSuccess) {
					if (subtitleParser != null) {
						Vector<String> tracks = new Vector<String>(subtitleParser.getTrackNames());
						for (int i = 0; i < tracks.size(); i++) {
							SubtitleTrack subtitleTrack = new SubtitleTrack(false, "Subtitle", subtitleParser.getFormat().toString(), tracks.get(i), null);
							trackList.addTrack(subtitleTrack);
						}
					}
				} else {
					if (vobSubtitle != null) {
						int count = vobSubtitle.getTrackCount();
						for (int i = 0; i < count; i++) {
							SubtitleTrack vobSubtitleTrack = new SubtitleTrack(false, "Subtitle", "VOBSUB", vobSubtitle.getLanguage(i), null);
							trackList.addTrack(vobSubtitleTrack);
						}
					}
				}

			}

			if (listener != null) {
				listener.onLoadFinished(finished);
			}

		}

	}
}

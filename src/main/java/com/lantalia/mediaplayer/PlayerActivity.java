/*
 * Plays one media item full-screen, with a subtitle layer, on-screen controls, touch gestures, key
 * bindings and an options menu. onCreate loads the launch intent and stored preferences into a
 * PlayerSettings instance, resolves the URI and calls openMedia. openMedia either hands smb and
 * ftp sources to a LoadSourceTask thread or calls startPlayback directly. startPlayback picks a
 * decoder with selectDecoderType, builds the VideoView, overlay and subtitle view, starts a
 * SubtitleManager on its own thread and attaches the callback objects held in fields, each of
 * which is constructed with this activity. Each exit path saves the position and stops the
 * subtitle manager and video view before finishing.
 */
package com.lantalia.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.preferences.SettingsCategory;
import com.lantalia.mediaplayer.preferences.SettingsDialog;
import com.lantalia.mediaplayer.preferences.SettingsListener;

import java.util.Locale;
import java.util.Vector;

public class PlayerActivity extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Created in onCreate before any media is opened; most methods dereference it without a null
	 * check, so nothing here may run before onCreate has set it.
	 */
	PlayerSettings controller = null;
	PlayerOverlay controlsOverlay = null;
	ProgressDialog loadingDialog = null;
	private FrameLayout videoContainer = null;
	VideoView videoView = null;
	OutlineTextContainer subtitleView = null;
	private LinearLayout subtitleContainer = null;
	SubtitleManager subtitleSync = null;
	boolean sessionStarted = false;
	/**
	 * When set, onScroll returns at once and ignores all gestures.
	 */
	boolean scrollLocked = false;
	/**
	 * Set whenever playback is paused on the user's behalf (settings dialog, seek gesture, onPause
	 * without background play), so it can be resumed later.
	 */
	boolean resumeOnFocus = false;
	/**
	 * False from onCreate until onDestroy sets it true.
	 */
	boolean destroyed;
	/**
	 * Event time of the down event that began the current scroll; a change marks a new gesture in
	 * onScroll.
	 */
	private float lastEventTime = -1;
	/**
	 * Y anchor for the current scroll; volume and brightness steps are measured from here and it
	 * moves when the scroll reverses direction.
	 */
	private float touchStartY = -1;
	/**
	 * Volume captured at the anchor; each step is added to this rather than to the live value, so
	 * repeated events don't compound.
	 */
	private float startVolume = -1;
	private float startBrightness = -1;
	/**
	 * Direction of the last scroll event (true when distanceY is positive), used to detect a
	 * reversal.
	 */
	private boolean verticalScroll = false;
	/**
	 * Closed asynchronously and cleared on back press and in onDestroy; while non-null,
	 * startPlayback replaces either stock decoder with DEFAULT.
	 */
	RemoteMediaSource externalSubtitle = null;
	/**
	 * Locale chosen in onCreate and applied again on every configuration change.
	 */
	private Locale appLocale = null;
	/**
	 * Registered for screen on and off in onCreate; onDestroy unregisters it and sets it to null
	 * so it is never unregistered twice.
	 */
	BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(this);
	private GestureDetector gestureDetector;
	/**
	 * Each listener object below is built with this activity at construction time; startPlayback
	 * attaches them to the video view, the overlay and the subtitle manager.
	 */
	InfoCallback playbackListener = new NullInfoListener(this);
	ErrorCallback errorListener = new ErrorSettingsListener(this);
	PlayerEventCallback playerEventListener = new PlayerEventListener(this);
	ModeListener decoderModeListener = new DecoderErrorHandler(this);
	ControlsListener overlayListener = new PlayerControlsListener(this);
	SubtitleListener subtitleListener = new PlaybackEventHandler(this);
	PreparedCallback preparedListener = new PreparedHandler(this);
	CompletionCallback completionListener = new CompletionHandler(this);
	/**
	 * Gesture code posts message 0 here after removing any pending one, so only the latest request
	 * is queued.
	 */
	Handler handler = new PlayerHandler(this);
	/**
	 * Shared by onBackPressed and the back key in onKeyDown; a second press must arrive within
	 * 3000 ms of the recorded time.
	 */
	private long lastBackPressTime = 0;
	FileSelectionListener fileChooserCallback = new SubtitleFileSelectionListener(this);
	boolean pendingExit = false;
	boolean restartPending = false;
	boolean touchActive = false;
	/**
	 * Attached to every SettingsDialog opened from the menu.
	 */
	private SettingsListener dialogDismissListener = new ControlCallback(this);
	/**
	 * Chooses a decoder in fixed priority: audio files always get SOFTWARE, then a forced decoder
	 * wins (with MP4 and codec adjustments), and otherwise the stored per-extension preference
	 * decides, adjusted by container and codec. For a path ending ".MKV", the lowercased extension
	 * "mkv" reads the key FileExtension_mkv.
	 */
	private DecoderType selectDecoderType(MediaFileRouter item) {
		DecoderType type = DecoderType.DEFAULT;
		// Stays empty when item is null or getFullPath throws, so the later extension lookup finds
		// no dot.
		String fname = "";
		
		if(item != null) {
			try {
				fname = item.getFullPath();
				fname = fname.toLowerCase();
				
				if(MediaHelper.isAudioFile(this.controller.activity, fname)) {
					return DecoderType.SOFTWARE;
				}
			}
			catch(Exception e) {}
		}
		
		// A forced decoder comes from the SELECTED_FORCECODEC intent extra or from resolveMediaUri
		// for content, matching YouTube and rtsp URIs.
		if(this.controller.getForcedDecoder() != DecoderType.UNKNOWN) {
			type = this.controller.getForcedDecoder();
			
			if(item != null) {
				if(MediaHelper.isMp4(fname) && type == DecoderType.STOCK) type = DecoderType.STOCKMP4;

				// With DEFAULT forced, only no codec, MPEG-4 and H.264 keep DEFAULT; any other
				// codec that CodecId.fromId maps becomes SOFTWARE, and an id it returns null for
				// leaves DEFAULT.
				if (type == DecoderType.DEFAULT) {
					CodecId codecId = CodecId.fromId(item.getCodecId());
					if (null != codecId) {
						switch (codecId) {
							case CODEC_ID_NONE:
							case CODEC_ID_MPEG4:
							case CODEC_ID_H264:
								break;
							default:
								type = DecoderType.SOFTWARE;
								break;
						}
					}
				}

			}
			
			return type;
		}
		
		if(item != null) {
			// Mode 0 is Context.MODE_PRIVATE; the same preferences file is read throughout this
			// class.
			SharedPreferences pref = this.getSharedPreferences("DICE_SETTINGS", 0);
			int index = fname.lastIndexOf(".");
			
			if(index != -1 && index + 1 <= fname.length()) {
				// A name ending in a dot gives an empty extension and so the key "FileExtension_".
				String ext = fname.substring(index + 1, fname.length());
				// A missing key reads as code 0, which DecoderType.fromCode then maps.
				int code = pref.getInt("FileExtension_" + ext, 0);

				type = DecoderType.fromCode(code);

				// Container rules override the stored code: MP4 turns STOCK into STOCKMP4, WMV and
				// ASF use SOFTWARE unless STOCK was chosen, and 3GP uses STOCK unless SOFTWARE was
				// chosen.
				if(MediaHelper.isMp4(fname)) {
					if(code == DecoderType.STOCK.getCode()) type = DecoderType.STOCKMP4;
				}
				else if(MediaHelper.isWmv(fname) || MediaHelper.isAsf(fname)) {
					if (code != DecoderType.STOCK.getCode()) type = DecoderType.SOFTWARE;
				}
				else if(MediaHelper.is3gp(fname)) {
					if (code != DecoderType.SOFTWARE.getCode()) type = DecoderType.STOCK;
				}
				else if (code == DecoderType.DEFAULT.getCode()) {
                    CodecId codecId = CodecId.fromId(item.getCodecId());
                    if (null != codecId) {
                        switch (codecId) {
                            case CODEC_ID_NONE:
                            case CODEC_ID_MPEG4:
							case CODEC_ID_H264:
                                return DecoderType.DEFAULT;
                            default:
                                break;
                        }

						type = DecoderType.SOFTWARE;
                    }
                }
			}
		}
		
		// With a null item this is still DEFAULT.
		return type;
	}
	
	/**
	 * Records the position on the current media item with a true flag; the video view itself is
	 * not moved here, and nothing happens without current media or a video view.
	 */
	void seekTo(final int position) {
		if(this.controller == null || this.controller.getCurrentMedia() == null) return;
		if(this.videoView == null) return;
		
		this.controller.getCurrentMedia().setPlaybackPosition(position, true);
	}
	
	/**
	 * Rebuilt from scratch on every create and prepare call, so items follow the current lock
	 * state and track counts; ids 1 to 10 match the cases in onOptionsItemSelected. An exception
	 * stops the build and leaves whatever was added so far.
	 */
	private void buildOptionsMenu(final Menu menu) {
		try {
			menu.clear();
			
			final boolean isTablet = MediaHelper.isTablet();
			final boolean isSDK11 = MediaHelper.isSdkAtLeast(11);

			// Tablets get the lock toggle (id 1) pinned in the action bar, with title and icon
			// chosen from the current lock state.
			if(isTablet) {
				if(this.controller.isScreenLocked()) {
					menu.add(0, 1, 1, R.string.menu_select_lock);
					menu.getItem(menu.size()-1).setIcon(R.drawable.lock2);
					menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
				else {
					menu.add(0, 1, 1, R.string.menu_select_unlock);
					menu.getItem(menu.size()-1).setIcon(R.drawable.unlock2);
					menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
			
			// Equivalent to "below API 11 or not locked": on API 11 and later a locked screen
			// hides everything but the lock toggle.
			if(!isSDK11 || (isSDK11 && !this.controller.isScreenLocked())) {
				menu.add(0, 2, 2, R.string.menu_select_subtitle);
				
				if(isTablet) {
					menu.getItem(menu.size()-1).setIcon(R.drawable.ic_menu_archive);
					menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

				if(MediaHelper.isTablet()) {
					// Subtitle language (id 3) needs at least one subtitle track and a track list;
					// audio track selection (id 4) needs more than one audio track.
					if(this.controller != null && this.controller.getSubtitleTrackCount() > 0 && this.controller.getTrackList() != null) {
						menu.add(3, 3, 3, R.string.subtitle_language_title);
						
						if(isSDK11) {
							menu.getItem(menu.size()-1).setIcon(R.drawable.subtitle_select_72x72);
							menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						}
					}

					if(this.controller.getAudioTrackCount() > 1 && this.controller.getTrackList() != null) {
						menu.addSubMenu(4, 4, 4, R.string.select_audiotrack_title);
						
						if(isSDK11) {
							menu.getItem(menu.size()-1).setIcon(R.drawable.audio_track_select);
							menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						}
					}
				}
			}
			
			if(!isSDK11 || (isSDK11 && !this.controller.isScreenLocked())) {
				menu.add(0, 5, 5, R.string.subtitle_setting_display);
				if(isSDK11) menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				menu.add(0, 6, 6, R.string.subtitle_setting_subtitle);
				if(isSDK11) menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				menu.add(0, 7, 7, R.string.subtitle_setting_subtitletext);
				if(isSDK11) menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				menu.add(0, 8, 8, R.string.subtitle_setting_gesture);
				if(isSDK11) menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				menu.add(0, 9, 9, R.string.subtitle_setting_seek);
				if(isSDK11) menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				
				// The exit item (id 10) is only added on API 11 and later.
				if(isSDK11) {
					menu.add(0, 10, 10, R.string.exit_menu_title);
					menu.getItem(menu.size()-1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
			}
		}
		catch(Exception e) {}
	}
	
	// Moves the subtitle up by the number of lines in the given text
	static void adjustSubtitlePosition(PlayerActivity activity, String text) {
		try {
			if(text != null) {
				String[] newlineParts = text.split("\n");
				String[] breakParts = text.split("<br>");
				// Counts lines from both separators: "a\nb" splits into 2 parts by newline and 1
				// by "<br>", giving (2 + 1 - 1) = 2 lines; text with neither gives 1. With a
				// screen height of 1080 and a line height of 40, two lines set the maximum offset
				// to 1000.
				int lineOffset = (newlineParts.length + breakParts.length - 1) * activity.subtitleView.getLineHeight();
				
				activity.controller.setMaxSubtitleOffset(activity.controller.getScreenHeight() - lineOffset);
			}
			
			// Tablets lower the limit by another 20, even when text is null.
			if(MediaHelper.isTablet()) {
				activity.controller.setMaxSubtitleOffset(activity.controller.getMaxSubtitleOffset() - 20);
			}
		}
		catch(Exception e) {}
	}
	
	// Parses "#@#"-separated, comma-delimited track entries; a malformed entry discards the whole list
	static void applyTrackInfo(PlayerActivity activity, byte[] data) {
		boolean failed = true;
		// Bytes are decoded with the platform default charset. Each entry needs at least two
		// commas: fields one and two end at the first two commas, field three runs to the next
		// comma or the end, and anything after that comma is kept as the remainder.
		// "Audio,eng,AAC,x#@#Subtitle,kor,SRT" yields two tracks, the second with an empty
		// remainder.
		String[] entries = new String(data).split("#@#");
		
		if(entries != null) {
			String remainder = "";
			SubtitleTrackList trackList = new SubtitleTrackList();
			int index = 0;
			
			// The loop only leaves with failed cleared once every entry has parsed; an empty array
			// never occurs, since empty data splits to one empty entry, which has no comma and
			// fails.
			while(true) {
				if(index >= entries.length) {
					failed = false;
					break;
				}
				
				int firstComma = entries[index].indexOf(",");
				if(firstComma == -1) break;
				
				String firstField = entries[index].substring(0, firstComma);
				firstComma++;
				
				int secondComma = entries[index].indexOf(",", firstComma);
				if(secondComma == -1) break;
				
				String secondField = entries[index].substring(firstComma, secondComma);
				int thirdStart = secondComma + 1;
				int thirdComma = entries[index].indexOf(",", thirdStart);
				String thirdField;
				
				if(thirdComma == -1) {
					thirdField = entries[index].substring(thirdStart);
					remainder = "";
				}
				else {
					thirdField = entries[index].substring(thirdStart, thirdComma);
					remainder = entries[index].substring(thirdComma + 1);
				}
				
				// Every track built here is marked embedded with the true flag, which
				// updateSubtitleTracks relies on to keep them.
				trackList.addTrack(new SubtitleTrack(true, firstField, secondField, thirdField, remainder));
				index++;
			}
			
			// On failure the controller's track list is replaced by null rather than a partial
			// list.
			if(failed) {
				if(trackList.tracks != null) trackList.tracks.clear();
				trackList = null;
			}
			
			activity.controller.setTrackList(trackList);
		}
	}
	
	/**
	 * bResume is true when the caller paused a playing video, so the dialog and its listener know
	 * to restart playback afterwards.
	 */
	void showSubtitleTrackDialog(final boolean bResume) {
		SubtitleSelector dlg = new SubtitleSelector(this.controller);
		
		dlg.setListener(new SubtitleDialogListener(this, bResume));
		dlg.show(PlayerActivity.this, bResume);
	}

	/**
	 * Lists only tracks whose type is "Audio", each shown as "label ( detail )", for example "eng
	 * ( AAC )"; the checked row is the saved audio track index within this filtered list. If
	 * anything throws, including a null track list, playback is resumed when bResume is set.
	 */
	final void showAudioTrackDialog(SubtitleTrackList mSubtitleTrackList, final boolean bResume) {
		int offset = 0;
		
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_audiotrack_title);

			final int trackSize = mSubtitleTrackList.countByName("Audio");
			// Sized by the audio count so that offset fills it densely while the loop skips
			// non-audio tracks.
			String menuTemp[] = new String[trackSize];

			for(int index=0;index<mSubtitleTrackList.tracks.size();index++) {
				if(!mSubtitleTrackList.getTrack(index).type.equals("Audio")) continue;

				menuTemp[offset] = new StringBuilder().append(mSubtitleTrackList.getTrack(index).label).append(" ( ")
						.append(mSubtitleTrackList.getTrack(index).detail).append(" )").toString();
				offset++;
			}
			
			ArrayAdapter<String> adap;
			
			if(MediaHelper.isTablet()) {
				adap = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_honeycomb, menuTemp);
			}
			else if(MediaHelper.isSdkApi14To16()) {
				adap = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_ics, menuTemp);
			}
			else {
				adap = new ArrayAdapter<String>(this, R.layout.layout_encoding_select, menuTemp);
			}
			
			builder.setOnCancelListener(new AudioTrackCancelListener(this, bResume));
			builder.setSingleChoiceItems(adap, this.controller.getSavedAudioTrack(), new ChoiceClickListener(this, bResume)).show();
		}
		catch(Exception e) {
			if(PlayerActivity.this.videoView != null && bResume) {
				PlayerActivity.this.videoView.start();
			}
		}
	}
	
	@SuppressLint("NewApi")
	void setScreenOrientation(String rotation) {
		try {
			if(MediaHelper.isSdkApi8()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if(MediaHelper.isSdkApi9Or10()) {
				if(rotation.equals("landscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(rotation.equals("reverseLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else if(rotation.equals("sensorLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}
			}
			else {
				if(rotation.equals("landscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(rotation.equals("reverseLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else if(rotation.equals("sensorLandscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}
			}
		}
		catch(Exception e) {}
	}
	
	/**
	 * Value is on a 0 to 255 scale; outside 30 to 255 it is ignored and nothing changes, though
	 * true is still returned. For 128 the window brightness becomes 128/255, about 0.5, and the
	 * overlay reads "(8/15)", since the level shown is value/16; 255 shows "(15/15)".
	 */
	boolean showBrightnessOverlay(final float value) {
		if(value < 30.0f || value > 255.0f) return true;
		
		final WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.screenBrightness = value / 255.0f;
		
		this.getWindow().setAttributes(params);
		
		if(this.videoView != null) {
			String outText = new StringBuilder()
				.append(MediaHelper.getStringOrDefault(this, R.string.popup_info_brightness, "Brightness")).append("\n")
				.toString();
			Spannable spannableText = new SpannableString(new StringBuilder()
				.append(outText)
				.append(String.format("(%d/%d)", (int)value / 16, 15))
				.toString());
			// Shrinks only the "(n/15)" line to 70% so the label stays larger than the number.
			spannableText.setSpan(new RelativeSizeSpan(0.7f), outText.length(), spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(MediaHelper.isTablet()) {
				this.videoView.setSubtitleOverlay(spannableText, 40);
			}
			else {
				this.videoView.setSubtitleOverlay(spannableText, 28);
			}
		}
		return true;
	}
	
	private String resolveMediaUri(String uri) {
		try {
			if(uri.toLowerCase().startsWith("file://")) {
				Uri fileUri = Uri.parse(uri);
				uri = fileUri.getPath();
			}
			else if(uri.toLowerCase().startsWith("content://")) {
				this.controller.setForcedDecoder(DecoderType.STOCK);
			}
			else if(uri.toLowerCase().startsWith("http://") || uri.toLowerCase().startsWith("https://")) {
				try {
					Uri tempUri = Uri.parse(uri);
					
					// The host must end with ".youtube.com", so a host without a subdomain doesn't
					// match; a missing itag parameter throws into the inner catch and nothing is
					// forced.
					if(tempUri.getHost().toLowerCase().endsWith(".youtube.com")) {
						if(tempUri.getQueryParameter("itag").equals("18")) {
							this.controller.setForcedDecoder(DecoderType.STOCK);
						}
					}
				}
				catch(Exception e) {}
			}
			else if(uri.toLowerCase().startsWith("rtsp://")) {
				this.controller.setForcedDecoder(DecoderType.SOFTWARE);
			}
		}
		catch(Exception e) {}
		
		return uri;
	}
	
	/**
	 * Stores the speed on the current media only when the "playback_speed" preference is on and
	 * the decoder supports it: DEFAULT and STOCKMP4 always, SOFTWARE only for audio files, any
	 * other mode never. Exit paths call it with the current speed step.
	 */
	void applyPlaybackSpeed(final int speed) {
		if(this.controller == null || this.controller.getCurrentMedia() == null) return;
		if(this.videoView == null) return;

		boolean usePlaybackSpeed = false;
		boolean available = false;
		
		try {
			usePlaybackSpeed = this.getSharedPreferences("DICE_SETTINGS", 0).getBoolean("playback_speed", false);
		}
		catch(Exception e) {}
		
		switch(this.controller.getDecodeMode()) {
				case SOFTWARE:
					try {
						available = MediaHelper.isAudioFile(this, this.controller.getMediaPath());
					}
					catch(Exception e) {}
					break;
				case DEFAULT:
				case STOCKMP4:
					available = true;
					break;
		}
		
		if(usePlaybackSpeed && available) {
			this.controller.getCurrentMedia().setPlaybackSpeed(speed, true);
		}
	}
	
	private void setButtonBacklight(final boolean on) {
		final Window window = this.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		
		// Keep-screen-on is added on every call, whichever way the button lights go.
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// BRIGHTNESS_OVERRIDE_NONE hands button brightness back to the system; OFF turns the
		// button lights off. onResume turns them off and onPause restores them.
		params.buttonBrightness = on ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		
		window.setAttributes(params);
	}
	
	/**
	 * Accepts values from 0 to the controller's maximum inclusive and shows, for example, "(7/15)"
	 * when value is 7 and the maximum is 15; out-of-range values and a missing video view show
	 * nothing.
	 */
	private boolean showVolumeOverlay(final float value) {
		if(value < 0 || value > this.controller.getMaxVolume()) return true;
		if(this.videoView == null) return true;
		
		String outText = new StringBuilder()
			.append(MediaHelper.getStringOrDefault(this, R.string.popup_info_volume, "Volume")).append("\n")
			.toString();
		Spannable spannableText = new SpannableString(new StringBuilder()
			.append(outText)
			.append(String.format("(%d/%d)", (int)value, (int)this.controller.getMaxVolume()))
			.toString());
		spannableText.setSpan(new RelativeSizeSpan(0.7f), outText.length(), spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(MediaHelper.isTablet()) {
			this.videoView.setSubtitleOverlay(spannableText, 40);
		}
		else {
			this.videoView.setSubtitleOverlay(spannableText, 28);
		}
		
		return true;
	}
	
	/**
	 * The four named families map to built-in typefaces; any other setting is treated as a font
	 * file path. If that file fails to load, the view falls back to the default typeface and the
	 * controller setting is reset to "Default". A null setting is also reset to "Default" and the
	 * default typeface is applied.
	 */
	final void applySubtitleTypeface() {
		Typeface typeface = Typeface.DEFAULT;
		
		if(this.subtitleView == null) return;
		
		final String fontType = this.controller.getSubtitleFonts();
		
		if(fontType != null) {
			if(fontType.equals("Default")) {
				typeface = Typeface.DEFAULT;
			}
			else if(fontType.equals("Sans")) {
				typeface = Typeface.SANS_SERIF;
			}
			else if(fontType.equals("Serif")) {
				typeface = Typeface.SERIF;
			}
			else if(fontType.equals("Monospace")) {
				typeface = Typeface.MONOSPACE;
			}
			else {
				try {
					typeface = Typeface.createFromFile(fontType);

					this.subtitleView.setTypeface(typeface);
					return;
				}
				catch(Exception e) {
					try {
						this.subtitleView.setTypeface(Typeface.DEFAULT);
					}
					catch(Exception ex) {}

					this.controller.setSubtitleFonts("Default");
					return;
				}
			}
		}
		else {
			this.controller.setSubtitleFonts("Default");
		}

		try {
			this.subtitleView.setTypeface(typeface);
		}
		catch(Exception e) {}
	}
	
	/**
	 * Only displays the seek target and offset; no seeking happens here. The value is run through
	 * the overlay's mapValue before being added to the current position, so both videoView and
	 * controlsOverlay must be set. A target at or below zero shows "00:00:00".
	 */
	private void showSeekOverlay(final float forward) {
		final int currentPosition = this.videoView.getCurrentPosition();
		final float timeValue = this.controlsOverlay.mapValue(forward);
		final int seekPosition = currentPosition + (int)timeValue;
		String timeText = null;
		
        if(seekPosition <= 0) {
            timeText = "00:00:00";
        }
        else {
        	timeText = MediaHelper.formatTime(seekPosition);
        }

        String diffText = "(" + MediaHelper.formatSignedTime((long)timeValue) + ")";
        String subtitleText = new StringBuilder().append(timeText).append("\n").append(diffText).toString();
        Spannable diffSpannable = new SpannableString(subtitleText);
        
        // The span starts after the time line, so only the newline and the signed difference are
        // drawn at 70%.
        diffSpannable.setSpan(new RelativeSizeSpan(0.7f), timeText.length(), subtitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(MediaHelper.isTablet()) {
        	videoView.setSubtitleOverlay(diffSpannable, 40);
        }
        else {
			videoView.setSubtitleOverlay(diffSpannable, 28);
		}
	}
	
	private void showErrorDialog(final String message) {
		final AlertDialog.Builder warning = new AlertDialog.Builder(this);
		warning.setTitle("Error");
		warning.setMessage(message);
		// Not cancelable, so back can't dismiss it; the OK button and its FinishOnClickListener
		// are the only way out.
		warning.setCancelable(false);
		warning.setPositiveButton(R.string.ok_title, new FinishOnClickListener(this));
		
		warning.create();
		warning.show();
	}
	
	void savePlaybackPosition() {
		if(this.videoView != null) this.seekTo(this.videoView.getCurrentPosition());
	}
	
	// Keeps only the embedded tracks and appends the tracks found by the subtitle manager
	static void updateSubtitleTracks(PlayerActivity activity) {
		boolean enableSubtitle = false;
		// A controller without a track list gets an empty one, so the counting below never sees
		// null.
		SubtitleTrackList trackList = activity.controller.getTrackList();
		
		if(trackList == null) {
			trackList = new SubtitleTrackList();
		}
		
		if(activity.subtitleSync != null) {
			SubtitleTrackList loadedTracks = activity.subtitleSync.getTracks();
			
			// The selection is initialised only once; with no loaded tracks the first argument is
			// true, and with tracks the dual-subtitle setting decides the last argument.
			if(activity.controller.getSubtitleSelection() == null) {
				if(loadedTracks != null && loadedTracks.tracks.size() > 0) {
					if(activity.controller.isSubtitleModes()) {
						if(activity.subtitleSync.isVobSub()) {
							activity.controller.setSubtitleSelection(false, 0, -1);
						}
						else {
							activity.controller.setSubtitleSelection(false, 0, 1);
						}
					}
					else {
						activity.controller.setSubtitleSelection(false, 0, -1);
					}
				}
				else {
					activity.controller.setSubtitleSelection(true, 0, -1);
				}
			}
			
			// Rebuilt from embedded tracks plus the manager's current tracks, so repeated calls
			// replace earlier external tracks instead of piling them up. With [embedded A,
			// external X] and loaded [Y], the result is [A, Y].
			if(loadedTracks != null) {
				Vector<SubtitleTrack> embeddedTracks = new Vector<>();
				
				for(int index=0;index<trackList.tracks.size();index++) {
					SubtitleTrack track = (SubtitleTrack)trackList.tracks.get(index);
					
					if(track != null && track.embedded) {
						embeddedTracks.add(track);
					}
				}
				
				trackList.tracks = embeddedTracks;
				
				for(int index=0;index<loadedTracks.tracks.size();index++) {
					trackList.tracks.add(loadedTracks.getTrack(index));
				}
			}
			
			activity.controller.setTrackList(trackList);
		}
		
		// Recounted on every call, even without a subtitle manager, and the button state below is
		// always refreshed.
		activity.controller.setSubtitleTrackCount(trackList.countByName("Subtitle"));
		
		if(activity.controller.getSubtitleTrackCount() > 0) {
			SubtitleTrackList currentTracks = activity.controller.getTrackList();
			int embeddedCount = currentTracks.countByFlagAndName(true, "Subtitle");
			int externalCount = currentTracks.countByFlagAndName(false, "Subtitle");
			
			// The subtitle button is enabled only with a subtitle track and
			// subtitles on, and an embedded-only track list also needs embedded subtitles enabled.
			if(activity.controller.isSubtitle()) {
				if(externalCount > 0) {
					enableSubtitle = true;
				}
				else if(embeddedCount > 0 && activity.controller.isEmbeddedSubtitle()) {
					enableSubtitle = true;
				}
			}
		}
		
		activity.controlsOverlay.setMenuEnabled(enableSubtitle);
	}
	
	/**
	 * Stops and discards the current manager, clears the shown text and builds a new manager on
	 * the same view. Clearing the selection lets updateSubtitleTracks set it up afresh, and the
	 * video view's subtitle track is reset to 0 before the new manager starts on its own thread.
	 */
	static void restartSubtitleSync(PlayerActivity activity) {
		if(activity.subtitleSync != null) {
			activity.subtitleSync.stop();
			activity.subtitleSync = null;
		}
		
		if(activity.subtitleView != null) {
			activity.subtitleView.setText("");
		}
		
		activity.subtitleSync = new SubtitleManager(activity.controller.activity, activity.videoView, activity.subtitleView, activity.controller);
		activity.subtitleSync.setListener(activity.subtitleListener);
		activity.controller.clearSubtitleSelection();
		
		if(activity.videoView != null) {
			activity.videoView.setSubtitleTrack(0);
		}
		
		new Thread(activity.subtitleSync).start();
	}
	
	/**
	 * Picks the decoder, replaces the container's contents with a new VideoView, overlay and
	 * subtitle view, restarts the subtitle manager, attaches the listeners, then hands the path
	 * and any pending seek to the video view. Calling it again replaces the previous views.
	 */
	public final void startPlayback() {
		final MediaFileRouter item = this.controller.getCurrentMedia();
		DecoderType decoder = selectDecoderType(item);

		try {
			String boardName = DiceLoadLibrary.getBuildProperty("ro.board.platform");

			if (null != boardName) {
				// On exynos4 boards with API 11 or later, STOCKMP4 is downgraded to plain STOCK.
				if (boardName.equalsIgnoreCase("exynos4") && MediaHelper.isSdkAtLeast(11)) {
					if (decoder == DecoderType.STOCKMP4) {
						decoder = DecoderType.STOCK;
					}
				}
			}
		}
		catch (Exception e) {
			// ignore
		}

		// Set before the VideoView is built, since its constructor receives the controller.
		this.controller.setDecodeMode(decoder);
		
		videoView = new VideoView(this, this.controller);
		this.videoView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT,
			Gravity.CENTER));
		
		this.controlsOverlay = new PlayerOverlay(this);
		this.controlsOverlay.setControlsListener(this.overlayListener);
		this.videoView.setMediaController(this.controlsOverlay);
		this.videoContainer.removeAllViews();
		this.videoContainer.addView(this.videoView);
		
		final Display display = getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		
		subtitleView = new OutlineTextContainer(this);
		subtitleView.setOutlineMode(controller.getSubtitleBorders());
		subtitleView.setTextSize(controller.getSubtitleFontSize());
		subtitleView.setTextColor(controller.getSubtitleColor());
		subtitleView.setBold(controller.isSubtitleBold());
		subtitleView.setShadowEnabled(controller.isSubtitleShadow());
		
		applySubtitleTypeface();
		
		// Audio files ending in ".mp3" (case-sensitive) get a centred subtitle view the size of
		// the display; everything else gets a bottom-anchored view padded up by the subtitle
		// offset, with a swipe listener and an extra empty LinearLayout.
		if(controller.getMediaPath().endsWith(".mp3")) {
			try {
				subtitleView.setGravity(Gravity.CENTER);
				FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
				videoContainer.addView(subtitleView, subtitleParams);
			}
			catch(Exception e) {}
		}
		else {
			try {
				subtitleView.setGravity(Gravity.CENTER);
				subtitleView.resetMinLines();
			}
			catch(Exception e) {}
			
			controller.applySubtitleOffset();
			
			try {
				// The initial limit allows exactly one line above the bottom of the screen;
				// adjustSubtitlePosition recomputes it per text.
				controller.setMaxSubtitleOffset(controller.getScreenHeight() - subtitleView.getLineHeight());
				
				subtitleView.setPadding(0, 0, 0, controller.getSubtitleOffset());
				
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				subtitleView.setLayoutParams(lp);
				subtitleView.setOnTouchListener(new SwipeTouchListener(this));
			}
			catch(Exception e) {}
			
			try {
				FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					controller.getSubtitleGravity() | Gravity.BOTTOM);
				videoContainer.addView(subtitleView, subtitleParams);
			}
			catch(Exception e) {}
			
			subtitleContainer = new LinearLayout(this);
			videoContainer.addView(subtitleContainer);
		}
		
		// Any earlier manager is stopped before the new one starts, so two never write to the
		// subtitle view at once.
		if(subtitleSync != null) {
			subtitleSync.stop();
			subtitleSync = null;
		}
		
		subtitleSync = new SubtitleManager(this, videoView, subtitleView, controller);
		
		subtitleSync.setListener(subtitleListener);
		
		new Thread(subtitleSync).start();
		
		// Added after the subtitle views; FrameLayout draws later children on top, so the controls
		// sit above the subtitles.
		this.controlsOverlay.addTo(videoContainer);
		this.videoView.setOnPreparedListener(preparedListener);
		this.videoView.setOnCompletionListener(completionListener);
		this.videoView.setOnErrorListener(errorListener);
		this.videoView.setPlayerEventListener(playerEventListener);
		this.videoView.setDecoderModeListener(decoderModeListener);
		this.videoView.setDisplayMode(controller.getScreenSize());
		
		// An external subtitle source can't be used with the stock decoders, so DEFAULT is used
		// instead and both the controller and the view are told.
		if(this.externalSubtitle != null && (decoder == DecoderType.STOCK || decoder == DecoderType.STOCKMP4)) {
			this.controller.setDecodeMode(DecoderType.DEFAULT);
			this.videoView.setDecoderType(DecoderType.DEFAULT);
		}
		else {
			this.controller.setDecodeMode(decoder);
			this.videoView.setDecoderType(decoder);
		}
		
		try {
			this.videoView.setMediaSource(this.externalSubtitle);
			this.videoView.setVideoPath(this.controller.getMediaPath());
			long playbackPosition = this.controller.getPlaybackPosition();
			
			// A forced position is in seconds and starts 3 s earlier: 125 becomes 122 and then
			// 122000 ms. The default of -1 skips this branch.
			if(playbackPosition >= 0) {
				if(playbackPosition >= 3) playbackPosition -= 3;

				this.videoView.setPendingSeek((int)playbackPosition * 1000);
			}
			else if(this.controller.isContinuation()) {
				// A continued position is in milliseconds and also backs off 3 s when it can: 5000
				// becomes 2000, while 2500 stays 2500. Transport streams never receive this seek.
				int continuePosition = (int)(item != null ? item.getPlaybackPosition() : 0);

				if(continuePosition >= 3000) continuePosition -= 3000;

				if(!MediaHelper.isTransportStream(controller.getMediaPath())) {
					this.videoView.setPendingSeek(continuePosition);
				}
			}
		}
		catch(IllegalStateException e) {
		}
		catch(IllegalArgumentException e) {
		}
	}
	
	public final PlayerSettings getController() {
		return this.controller;
	}
	
	/**
	 * Needs two presses within 3000 ms; the first only records the time. The second saves position
	 * and speed, then stops the subtitle manager; the video view, external source and finish are
	 * only handled when a video view exists.
	 */
	@Override
	public void onBackPressed() {
		final long currentTime = System.currentTimeMillis();
		
		if((currentTime - this.lastBackPressTime) > 3000) {
			this.lastBackPressTime = currentTime;
			return;
		}
		
		this.lastBackPressTime = 0;
		
		savePlaybackPosition();
		applyPlaybackSpeed(this.controller.getSpeedStep());
		
		if(subtitleSync != null) {
			subtitleSync.stop();
			subtitleSync = null;
		}
		
		if(this.videoView != null) {
			this.videoView.stopPlayback();
			this.videoView = null;
			
			if(this.externalSubtitle != null) {
				try { this.externalSubtitle.closeAsync(); } catch(Exception e) {}
				this.externalSubtitle = null;
			}
			
			this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean bProceed = false;
		
		if(this.controller.isScreenLocked()) {
			if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && !MediaHelper.isStoreVersion()) return false;
			
			return true;
		}

		switch(keyCode) {
			// With back-key protection the first press records the time and leaves the switch,
			// returning false; a second press within 3000 ms returns true after shutting down.
			// Without protection, shutdown happens at once and false is returned.
			case KeyEvent.KEYCODE_BACK:
				if(this.controller.isBackKeyProtect()) {
					final long currentTime = System.currentTimeMillis();
					
					if((currentTime - this.lastBackPressTime) > 3000) {
						this.lastBackPressTime = currentTime;
						break;
					}

					this.lastBackPressTime = 0;
					bProceed = true;
				}
				else {
					this.lastBackPressTime = 0;
				}
				
				savePlaybackPosition();
				applyPlaybackSpeed(this.controller.getSpeedStep());
				
				if(this.videoView != null) {
					this.videoView.stopPlayback();
					this.videoView = null;
				}
				
				if(subtitleSync != null) {
					subtitleSync.stop();
					subtitleSync = null;
				}
				
				this.finish();
				return bProceed;
			// Speed steps move by one in either direction, except under the STOCK decoder.
			case KeyEvent.KEYCODE_DPAD_UP:
				if(this.videoView != null && this.controller != null && this.controller.getCurrentMedia() != null
						&& this.controller.getDecodeMode() != DecoderType.STOCK) {
					final int speedStep = this.controller.getSpeedStep();
					this.videoView.setSpeedStep(speedStep + 1);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(this.videoView != null && this.controller != null && this.controller.getCurrentMedia() != null
						&& this.controller.getDecodeMode() != DecoderType.STOCK) {
					final int speedStep = this.controller.getSpeedStep();
					this.videoView.setSpeedStep(speedStep - 1);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// The seek timeout is multiplied by 1000 and signed for direction; these keys then
				// continue to the A to F check below, which they never match.
				showSeekOverlay(this.controller.getSeekTimeout() * -1000);
				if(this.controlsOverlay != null) this.controlsOverlay.resetBar();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				showSeekOverlay(this.controller.getSeekTimeout() * 1000);
				if(this.controlsOverlay != null) this.controlsOverlay.resetBar();
				break;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if(this.controlsOverlay != null) {
					// Toggles play and pause only when the overlay exists, and collapses its bar.
					if(!this.videoView.isPlaying()) this.videoView.start();
					else this.videoView.pause();
					this.controlsOverlay.collapseBar();
				}
				return true;
			default:
				break;
		}
		
		if(this.controller != null) {
			// Set from the ROADPLAY_TYPE intent extra, defaulting to -1, which disables keys A to
			// F. With 0 the keys set preset speed steps (C gives 5); with 1 they pause or resume;
			// any other value returns without showing the controls.
			final int atOffset = this.controller.getAudioTrackIndex();
			
			if(atOffset >= 0 && this.videoView != null && keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_F) {
				// Keys A to F pick a preset value
				if(atOffset == 0) {
					int speedStep = this.controller.getSpeedStep();
					
					switch(keyCode) {
						case KeyEvent.KEYCODE_A: speedStep = -5; break;
						case KeyEvent.KEYCODE_B: speedStep = 0; break;
						case KeyEvent.KEYCODE_C: speedStep = 5; break;
						case KeyEvent.KEYCODE_D: speedStep = 10; break;
						case KeyEvent.KEYCODE_E: speedStep = 15; break;
						case KeyEvent.KEYCODE_F: speedStep = 20; break;
					}
					
					this.videoView.setSpeedStep(speedStep);
				}
				// Keys A and B pause, C to F resume
				else {
					if(atOffset != 1) return bProceed;
					
					switch(keyCode) {
						case KeyEvent.KEYCODE_A:
						case KeyEvent.KEYCODE_B:
							if(this.videoView.isPlaying()) this.videoView.pause();
							break;
						case KeyEvent.KEYCODE_C:
						case KeyEvent.KEYCODE_D:
						case KeyEvent.KEYCODE_E:
						case KeyEvent.KEYCODE_F:
							if(!this.videoView.isPlaying()) this.videoView.start();
							break;
					}
				}
				
				this.controlsOverlay.showControls();
			}
		}
		
		return bProceed;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		boolean bBrowserOpened = false;
		boolean bDeclined = false;
		
		try {
			bDeclined = true;
			switch(menuItem.getItemId()) {
				case 1:
					if(this.controlsOverlay != null) controlsOverlay.resetInfo();
					// Invalidating on API 11 and later forces buildOptionsMenu to run again.
					if(MediaHelper.isSdkAtLeast(11)) invalidateOptionsMenu();
					bDeclined = false;
					break;
				case 2:
					if(this.videoView != null) this.videoView.pause();
					bBrowserOpened = true;
					// Playback is paused first, and the browser starts at the "root_folder"
					// preference, or "/sdcard" when unset.
					FileBrowser.show(
						PlayerActivity.this, 
						PlayerActivity.this.getSharedPreferences("DICE_SETTINGS", 0).getString("root_folder", "/sdcard"), 
						new StringBuilder().append(getString(R.string.subtitle_title)).append(" @ ").toString(), 
						FileExtensionType.FileExtensionType_Subtitle,
						fileChooserCallback);
					break;
				case 3:
					// When the video was playing it is paused and the dialog is told to resume
					// afterwards; a paused video stays paused.
					if(this.videoView != null) {
						if(this.videoView.isPlaying()) {
							this.videoView.pause();
							showSubtitleTrackDialog(true);
						}
						else {
							showSubtitleTrackDialog(false);
						}
					}
					break;
				case 4:
					if(this.videoView != null) {
						if(this.videoView.isPlaying()) {
							this.videoView.pause();
							showAudioTrackDialog(this.controller.getTrackList(), true);
						}
						else {
							showAudioTrackDialog(this.controller.getTrackList(), false);
						}
					}
					break;
				case 5:
					showSettingsDialog(SettingsCategory.DISPLAY);
					return true;
				case 6:
					showSettingsDialog(SettingsCategory.SUBTITLE);
					return true;
				case 7:
					showSettingsDialog(SettingsCategory.SUBTITLE_TEXT);
					return true;
				case 8:
					showSettingsDialog(SettingsCategory.GESTURE);
					return true;
				case 9:
					showSettingsDialog(SettingsCategory.SEEK);
					return true;
				case 10: 
					// Finishes first and then stops the subtitle manager; the video view is left
					// for onDestroy.
					this.finish();
					if(subtitleSync != null) {
						subtitleSync.stop();
						subtitleSync = null;
					}
					bDeclined = false;
					break;
				default:
					bDeclined = false;
					break;
			}
		}
		catch(Exception e) {
			bDeclined = bBrowserOpened;
		}
		
		return bDeclined;
	}
	
	/**
	 * Pauses a playing video and sets resumeOnFocus before showing the dialog, so playback can
	 * restart after it closes.
	 */
	private void showSettingsDialog(final SettingsCategory category) {
		if(this.videoView != null && this.videoView.isPlaying()) {
			this.videoView.pause();
			resumeOnFocus = true;
		}
		
		SettingsDialog settings = new SettingsDialog(this, category);
		settings.setListener(this.dialogDismissListener);
		settings.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Position is saved before suspending; resumeOnFocus is set only when background play is
		// off.
		if(this.videoView != null) {
			savePlaybackPosition();
			this.videoView.suspendPlayback();

			if(!this.controller.isBackgroundPlay()) {
				resumeOnFocus = true;
			}
		}
		
		this.setButtonBacklight(true);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		buildOptionsMenu(menu);
		return true;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		this.setButtonBacklight(false);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

		// Applies the chosen locale again, so a system configuration change doesn't switch the UI
		// language.
		if(this.appLocale != null) {
			newConfig.locale = this.appLocale;

			Locale.setDefault(this.appLocale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
		
		if(this.controlsOverlay != null) {
			// The overlay bars are locked in landscape and unlocked otherwise.
			this.controlsOverlay.setBarsLocked(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}

		if(this.playerEventListener != null) {
			this.playerEventListener.onDisplayChanged();
		}
    }
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Setup order matters: window features must be requested before setContentView, the
		// controller must exist before any intent extra is stored, and the screen must be on
		// before media is opened.
		super.onCreate(savedInstanceState);
		final boolean forceEn = this.getSharedPreferences("DICE_SETTINGS", 0).getBoolean("force_english", false);
		
		if(forceEn) {
			// With force_english the locale is "en"; otherwise the device's current language is
			// passed to the same helper.
			this.appLocale = MediaHelper.forceEnglishLocale(this, getBaseContext().getResources(), "en");
		}
		else {
			final Configuration cfg = getBaseContext().getResources().getConfiguration();
			this.appLocale = MediaHelper.forceEnglishLocale(this, getBaseContext().getResources(), cfg.locale.getLanguage());
		}
		
		if(MediaHelper.isTablet()) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			setTheme(R.style.AppTheme_Dark);
		}
		
		destroyed = false;
		setContentView(R.layout.videoview);
		
		this.videoContainer = (FrameLayout)findViewById(R.id.videoview_layout);
		
		this.controller = new PlayerSettings(this);

		final IntentFilter screenState = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenState.addAction(Intent.ACTION_SCREEN_OFF);

		registerReceiver(screenStateReceiver, screenState);
		
		String playMediaUri = getIntent().getStringExtra("FILE_PATH");
		
		if(null == playMediaUri) {
			playMediaUri = getIntent().getDataString();
			
			if(playMediaUri == null) {
				// Returning here leaves the receiver registered; onDestroy unregisters it.
				showErrorDialog(MediaHelper.getStringOrDefault(this, R.string.popup_error_unknown, "Unknown error"));
				return;
			}
			else if(playMediaUri.startsWith("http://") && playMediaUri.endsWith(".m3u8")) {
				playMediaUri = playMediaUri.replace("http://", "httplive://");
			}
		}

		// Default per-extension decoder codes are saved once, detected by the absence of the
		// FileExtension_wmv key.
		if(this.getSharedPreferences("DICE_SETTINGS", 0).getInt("FileExtension_wmv", -1) == -1) {
			MediaHelper.saveFileExtensionTypes(getApplicationContext());
		}
		
		Intent intent = getIntent();
		String externalSubtitlePath;
		
		this.controller.setReady(intent.getBooleanExtra("START_FROM_SPLASH", false));
		controller.setForcedDecoder(DecoderType.fromCode(intent.getIntExtra("SELECTED_FORCECODEC", -1)));
		controller.setPlaybackPosition(intent.getLongExtra("SELECTED_FORCEPOSITION", -1L));
		
		externalSubtitlePath = intent.getStringExtra("SELECTED_SUBTITLE_PATH");
		controller.setAudioTrackIndex(intent.getIntExtra("ROADPLAY_TYPE", -1));
		
		String mediaUri;
		
		// URIs are only resolved when START_FROM_SPLASH was true; otherwise the raw string is
		// used.
		if(this.controller.isReady()) {
			mediaUri = resolveMediaUri(playMediaUri);
			if(mediaUri == null) {
				showErrorDialog("can't open file : " + playMediaUri);
				return;
			}
		}
		else {
			mediaUri = playMediaUri;
		}
		
		// Brightness mode 0 applies the stored brightness to the window straight away.
		if(this.controller.getBrightnessMode() == 0) {
			this.showBrightnessOverlay(this.controller.getBrightness());
		}

		// Set screen orientation
		setScreenOrientation(this.controller.getRotation());

		gestureDetector = new GestureDetector(this);
		
		final PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// With the screen off the activity finishes without opening anything.
		if(powerManager.isScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			openMedia(this.controller.activity, Uri.parse(mediaUri), mediaUri, externalSubtitlePath);
		}
		else {
			this.finish();
			
			if (subtitleSync != null) {
				subtitleSync.stop();
				subtitleSync = null;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		try {
			buildOptionsMenu(menu);
		}
		catch(Exception e) {}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(this.screenStateReceiver != null) {
			this.unregisterReceiver(screenStateReceiver);
			this.screenStateReceiver = null;
		}
		
		savePlaybackPosition();
		applyPlaybackSpeed(this.controller.getSpeedStep());
		
		if(this.videoView != null) {
			this.videoView.stopPlayback();
			this.videoView = null;
		}
		
		if(this.subtitleSync != null) {
			this.subtitleSync.stop();
			this.subtitleSync = null;
		}
		
		if(this.externalSubtitle != null) {
			try { this.externalSubtitle.closeAsync(); } catch(Exception e) {}
			this.externalSubtitle = null;
		}
		
		destroyed = true;
		this.finish();
	}
	
	/**
	 * Shows the loading dialog first; smb and ftp sources are loaded on a LoadSourceTask thread
	 * and this returns at once. Otherwise the controller opens the path, a non-empty subtitle path
	 * is attached to the current media, and startPlayback runs on this thread.
	 */
	public final void openMedia(Context context, Uri uri, String fullpath, String subtitlePath) {
		String scheme;
		loadingDialog = ProgressDialog.show(this, "");
		scheme = uri.getScheme();
		
		if((scheme != null && scheme.equals("smb")) ||
		   (scheme != null && scheme.equals("ftp"))) {
			new Thread(new LoadSourceTask(this, fullpath, subtitlePath, context, uri)).start();
			return;
		}
		
		controller.openMedia(fullpath);
		
		if(subtitlePath != null && subtitlePath.length() > 0) {
			controller.getCurrentMedia().setSubtitlePath(subtitlePath, true);
		}
		
		externalSubtitle = null;
		
		startPlayback();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(this.scrollLocked || this.controller.isGestureUse() == false) return true;
		
		try {
			float absXMovement = Math.abs(distanceX);
			float absYMovement = Math.abs(distanceY);
			float slopeThreshold = absYMovement / absXMovement;
			GestureMode nextMode = GestureMode.NONE;
			
			if(absXMovement != 0 && (absXMovement == 0 || !(slopeThreshold >= 1.2))) {
				if(absYMovement == 0 || (absYMovement != 0 && slopeThreshold <= 0.5)) {
					if (controller.getGestureSeekRow() != 1) {
						return true;
					}
					nextMode = GestureMode.SEEK;
				}
			}
			else {
				// Option 0 disables that half, 1 is volume, 2 is brightness; any other value
				// leaves NONE.
				if(e1.getX() >= (this.controller.getScreenWidth() / 2)) {
					int highaction = this.controller.getGestureRightOptions();
					switch (highaction) {
						case 0:
							return true;
						case 1:
							nextMode = GestureMode.VOLUME;
							break;
						case 2:
							nextMode = GestureMode.BRIGHT;
							break;
					}
				}
				else {
					int lowaction = this.controller.getGestureLeftOptions();
					switch (lowaction) {
						case 0:
							return true;
						case 1:
							nextMode = GestureMode.VOLUME;
							break;
						case 2:
							nextMode = GestureMode.BRIGHT;
							break;
					}
				}
			}
			
			// All events of one scroll share the same e1, so a new down time means a new gesture.
			// It captures the anchor, starting values and direction, and locks the gesture mode in
			// the controller.
			if(lastEventTime != e1.getEventTime()) {
				lastEventTime = e1.getEventTime();
				touchStartY = e1.getY();
				
				this.startVolume = (int)this.controller.getVolume();
				this.startBrightness = (int)this.controller.getBrightness();
				this.verticalScroll = (distanceY > 0 ? true : false);
				
				this.controller.setGestureMode(nextMode);
			}
			
			// A reversal re-anchors at the current point, so movement after the turn counts from
			// there.
			if(this.verticalScroll != (distanceY > 0 ? true : false)) {
				touchStartY = e2.getY();
				
				this.startVolume = (int)this.controller.getVolume();
				this.startBrightness = (int)this.controller.getBrightness();
				this.verticalScroll = (distanceY > 0 ? true : false);
			}
			
			final GestureMode currentMode = this.controller.getGestureMode();
			// A NONE classification follows the locked mode; any other classification must match
			// it, so a gesture can't switch from volume to seek halfway through.
			if(currentMode != (nextMode == GestureMode.NONE ? currentMode : nextMode)) {
				return false;
			}
			
			switch(currentMode) {
				case VOLUME: {
					float volume = this.startVolume;
					int absRange = (int)Math.abs(touchStartY - e2.getY());
					// One step per 20 px from the anchor: starting at volume 5 and moving 65 px up
					// gives 3 steps and volume 8. A positive distanceY means the finger moved up.
					int grade = absRange / 20;
					
					if(distanceY > 0) {
						this.controller.setVolume(volume + grade);
						showVolumeOverlay(this.controller.getVolume());
					}
					if(distanceY < 0) {
						this.controller.setVolume(volume - grade);
						showVolumeOverlay(this.controller.getVolume());
					}
					
					Message msg = handler.obtainMessage(0);
					handler.removeMessages(0);
					handler.sendMessage(msg);
					break;
				}
				case BRIGHT: {
					float brightness = this.startBrightness;
					int absCurrent = (int)Math.abs(touchStartY - e2.getY());
					// Each 20 px adds or removes 16 brightness units: starting at 100 and moving
					// 45 px up gives 132, which the overlay shows as (8/15). Results outside 30 to
					// 255 are stored but not applied to the window.
					int units = absCurrent / 20;
					
					if(distanceY > 0) {
						this.controller.setBrightness(brightness + (units * 16));
						showBrightnessOverlay(this.controller.getBrightness());
					}
					if(distanceY < 0) {
						this.controller.setBrightness(brightness - (units * 16));
						showBrightnessOverlay(this.controller.getBrightness());
					}
					
					Message msg = handler.obtainMessage(0);
					handler.removeMessages(0);
					handler.sendMessage(msg);
					break;
				}
				case SEEK: {
					float rawSeconds;
					float dx = distanceX;
					int maxRaw = this.controller.getScreenWidth();
					
					// Seeking is skipped with a zero screen width, a missing view or overlay, zero
					// duration or a transport stream.
					if(maxRaw == 0) break;
					if(this.videoView == null || this.controlsOverlay == null) break;
					
					int maxDuration = this.videoView.getDuration();
					int currentDuration = this.videoView.getCurrentPosition();
					
					if(maxDuration == 0) {
						break;
					}
					if(this.controller != null && this.controller.getMediaPath() != null && MediaHelper.isTransportStream(this.controller.getMediaPath())) {
						break;
					}
					
					if(this.videoView.isPlaying()) {
						videoView.pause();

						this.resumeOnFocus = true;
					}
					
					int seekRange;
					
					// A range setting of 0 means half the duration, -1 the full duration, and any
					// other value is used as given; all are capped at the duration.
					if(this.controller.getGestureSeekRanges() == 0) {
						seekRange = (int)(maxDuration * 0.5);
					}
					else if(this.controller.getGestureSeekRanges() == -1) {
						seekRange = maxDuration;
					}
					else {
						seekRange = this.controller.getGestureSeekRanges();
					}
					
					if(seekRange > maxDuration) seekRange = maxDuration;
					// The overlay only updates while at least 10000 remains before the end. The
					// offset uses this event's dx alone: with a range of 600000, width 1920 and dx
					// -96, it is 600000 * 96 / 1920 = 30000 forward.
					if((currentDuration + 10000) <= maxDuration) {
						rawSeconds = (float)seekRange * -1;
						rawSeconds = (float)rawSeconds * dx / maxRaw;
						showSeekOverlay(rawSeconds);
					}
					break;
				}
				case NONE:
					break;
			}
		} catch (Exception e) {
		}
		
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Only up events are passed on to the video view.
		if(e.getAction() == MotionEvent.ACTION_UP && this.videoView != null) {
			this.videoView.onTouchEvent(e);
		}
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean bDetected = true;
		
		// A locked screen consumes every touch and only shows the lock controls.
		if(this.controller.isScreenLocked()) {
			if(this.controlsOverlay != null) controlsOverlay.applyVisibility(ControlVisibility.LOCK_SHOW);
		}
		else {
			// Lifting the finger during a seek gesture posts message 0, so the handler can act on
			// the finished seek.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& controller.getGestureMode() == GestureMode.SEEK) {
				Message msg = handler.obtainMessage(0);
				handler.removeMessages(0);
				handler.sendMessage(msg);
			}
			bDetected = this.gestureDetector.onTouchEvent(event);
		}
		
		return bDetected;
	}
}

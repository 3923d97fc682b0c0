/*
 * A SurfaceView that owns one PlayerControl at a time, builds it from the chosen decoder type and
 * tracks it with two integer states: currentState for what has happened and targetState for what
 * the caller asked for. openVideo needs both a uri (from setVideoPath) and surfaceHolder before it
 * builds a player. It then hands the player the listener objects, which are created with this
 * view, sets the data source and prepares asynchronously. start, pause, seekTo and getDuration act
 * on the player only while isInPlaybackState holds; otherwise they record the request in
 * targetState or pendingSeek. onMeasure sizes the view from the video size, display size and
 * displayMode, and touch, trackball and key input show or hide the attached PlayerOverlay.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Map;

public class VideoView extends SurfaceView implements PlaybackControl {
	private String logTag = "VideoView";
	/**
	 * openVideo uses this, through getDecoderTypeMap, to pick the player class; a type with no
	 * mapping falls back to DEFAULT there.
	 */
	DecoderType decoderType;
	private Uri uri;
	private PlayerEventCallback playerEventListener;
	/**
	 * Duration cache for getDuration; -1 means it has not been read, and openVideo resets it for
	 * each new player.
	 */
	private int duration;
	private Map headers;

	/**
	 * Filled lazily by getDecoderTypeMap and indexed by DecoderType ordinal; a slot left at 0
	 * sends openVideo to its default branch.
	 */
	private static int[] decoderTypeMap;

	/**
	 * Values set in this class: 0 after init or release, 1 right after prepareAsync, 3 after
	 * start, 4 after pause and 6 for background play; isInPlaybackState treats -1, 0 and 1 as not
	 * playable.
	 */
	int currentState = 0x0;
	int spareCounter = 0;
	int spareValue = 0;
	/**
	 * Requested state: start and pause set it even when the player cannot act yet, and
	 * releasePlayer(true) and stopPlayback clear it to 0.
	 */
	int targetState = 0x0;
	SurfaceHolder surfaceHolder = null;
	PlayerControl mediaPlayer = null;
	ErrorCallback errorListener;
	/**
	 * The listener objects built here and below get this view; openVideo registers them on each
	 * new player and also calls errorHandler directly when opening fails.
	 */
	private ErrorCallback errorHandler = new ErrorListener(this);
	PreparedCallback preparedListener;
	CompletionCallback completionListener;
	ProgressDialog controlOverlay;
	/**
	 * Reported by canPause, canSeekBackward and canSeekForward; this class itself never assigns
	 * them.
	 */
	boolean pauseAllowed;
	boolean seekBackAllowed;
	boolean seekForwardAllowed;
	private CompletionCallback completionHandler = new CompletionListener(this);
	/**
	 * Reset to 0 by openVideo; getBufferPercentage reports it only while a player exists.
	 */
	int bufferPercentage = 0;
	/**
	 * Position in ms held for later: seekTo stores it when the player cannot seek yet, and
	 * suspendPlayback stores the current position; a direct seek, setVideoPath and
	 * setSuppressPause clear it.
	 */
	int pendingSeek = 0;
	int errorPosition = 0;
	/**
	 * Intrinsic video size; 0 means not known yet, in which case onMeasure uses the plain default
	 * size.
	 */
	int videoWidth = 0;
	int videoHeight = 0;
	/**
	 * Display size used by onMeasure in mode 0 and the fallback modes; a 0 in either one makes
	 * onMeasure ignore both.
	 */
	int displayWidth = 0;
	int displayHeight = 0;

	PlayerSettings playerSettings = null;
	/**
	 * Set only by toggleControls, when it hides a shown bar.
	 */
	boolean controlsHidden = false;
	/**
	 * currentState saved by suspendPlayback; resumePlayback acts only on 3 (start) and 4 (pause).
	 */
	private int stateBeforeSuspend;
	/**
	 * When not null, openVideo gives this source to the player instead of uri and headers.
	 */
	RemoteMediaSource dataSource = null;
	/**
	 * When true, suspendPlayback leaves playback running instead of pausing.
	 */
	private boolean suppressPause;
	Context context;
	/**
	 * Set by setDisplayMode. onMeasure uses 0 for the display aspect, 1 for 4:3, 2 for 16:9, 3 for
	 * 2.35:1 and 4 for the video's own size; any other value takes the fill fallback.
	 */
	private int displayMode;
	/**
	 * Seeded from the default display in initView; onMeasure then sets it to the size offered to
	 * the view, which later branches use as the available space.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Lets onMeasure show the controls once, on the first measure after the video size is known.
	 */
	boolean firstMeasure = true;
	private BufferingCallback bufferHandler = new BufferPercentListener(this);
	private InfoCallback infoHandler = new InfoListener(this);

	// view controller
	PlayerOverlay mediaController = null;

	VideoSizeCallback videoSizeHandler = new VideoSizeListener(this);
	
	SizeCallback aspectRatioHandler = new ViewSizeListener(this);
	PreparedCallback preparedHandler = new PreparedListener(this);
	
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	
	private OnClickListener prevClickListener = new PrevClickListener(
			this);
	private OnClickListener nextClickListener = new NextClickListener(this);
	ModeListener decoderModeListener;

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initView();
	}

	public VideoView(Context context, AttributeSet attrs, int v) {
		super(context, attrs, v);
		this.context = context;
		initView();
	}

	/**
	 * Used when the view is built in code; the settings object feeds the screen-lock,
	 * background-play and audio-track checks below.
	 */
	public VideoView(Context context, PlayerSettings playerSettings) {
		super(context);
		this.context = context;
		this.playerSettings = playerSettings;
		initView();
	}

	/**
	 * Resets and releases the player and returns to state 0; does nothing when there is no player.
	 * With z true it also clears targetState, while openVideo passes false so a start requested
	 * before the reopen survives it.
	 */
	void releasePlayer(boolean z) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = 0;
			if (z) {
				this.targetState = 0;
			}
		}
	}

	// sets some parameters including callback functions
	private void initView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		
		// The surface callback is registered first because openVideo does nothing until
		// surfaceHolder is set.
		getHolder().addCallback(this.surfaceCallback);

		getHolder().setType(3);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		this.currentState = 0;
		this.targetState = 0;
		this.stateBeforeSuspend = 0;
		this.controlOverlay = null;
		this.displayMode = 0;
		// Initial screen size from the default display; onMeasure refreshes these values on each
		// measure.
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();
		this.decoderType = DecoderType.DEFAULT;
		// The view draws no content of its own, because video frames go straight to the surface.
		setWillNotDraw(true);
		this.dataSource = null;
		this.suppressPause = false;
	}

	final void openVideo() {
		// Without a uri or a surface this is a no-op, so the caller's state is left as it was.
		if (this.uri != null && this.surfaceHolder != null) {
			// Broadcasts a pause command to the stock music service so that its audio stops before
			// the video opens.
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			this.context.sendBroadcast(intent);
			// Drops any previous player but keeps targetState.
			releasePlayer(false);
			try {
				// Example: DEFAULT maps to 2, which builds a MediaPlayer with the modified
				// extractor enabled. UNKNOWN maps to 1, which reaches the default branch and is
				// rewritten to DEFAULT.
				switch (getDecoderTypeMap()[this.decoderType.ordinal()]) {
				case 2:
					this.mediaPlayer = new MediaPlayer();
					this.mediaPlayer.setUseModifyExtractor();
					break;
				case 3:
					this.mediaPlayer = new PlayerWrapper();
					break;
				case 4:
					this.mediaPlayer = new SoftwarePlayer();
					break;
				case 5:
					this.mediaPlayer = new MediaPlayer();
					break;
				default:
					this.mediaPlayer = new MediaPlayer();
					this.decoderType = DecoderType.DEFAULT;
					break;
				}
				this.mediaPlayer.setOnPreparedListener(this.preparedHandler);
				this.mediaPlayer
						.setOnVideoSizeChangedListener(this.videoSizeHandler);
				
				this.mediaPlayer
						.setOnVideoAspectRatioChangedListener(this.aspectRatioHandler);
				
				// Invalidates the cached duration so getDuration reads it again from the new
				// player.
				this.duration = -1;
				this.mediaPlayer.setOnCompletionListener(this.completionHandler);
				this.mediaPlayer.setOnErrorListener(this.errorHandler);
				this.mediaPlayer
						.setOnBufferingUpdateListener(this.bufferHandler);
				this.mediaPlayer.setOnInfoListener(this.infoHandler);
				this.mediaPlayer.setOnSubtitleUpdateListener(this.playerEventListener);
				this.bufferPercentage = 0;
				if (this.dataSource != null) {
					this.mediaPlayer.setDataSource(this.dataSource);
				} else {
					this.mediaPlayer.setDataSource(this.context, this.uri,
							this.headers);
				}
				this.mediaPlayer.setDisplay(this.surfaceHolder);
				this.mediaPlayer.setAudioStreamType(3);
				this.mediaPlayer.setScreenOnWhilePlaying(true);
				// Preparation runs asynchronously and completion goes to preparedHandler; until
				// then state 1 keeps isInPlaybackState false, so playback calls are only recorded.
				this.mediaPlayer.prepareAsync();
				this.currentState = 1;
				// Called after the player exists because attachController binds nothing while
				// mediaPlayer is null.
				attachController();
			} catch (IOException ex) {
				Log.w(this.logTag, "Unable to open content: " + this.uri, ex);
				this.errorHandler.onError(1, 0);
				return;
			} catch (IllegalArgumentException ex) {
				Log.w(this.logTag, "Unable to open content: " + this.uri, ex);
				this.errorHandler.onError(1, 0);
				return;
			} catch (SecurityException ex) {
				this.errorHandler.onError(110706, 0);
				return;
			} catch (RuntimeException e) {
				this.errorHandler.onError(1, 0);
				return;
			}
			// A system UI visibility listener is attached only on non-tablets within the API range
			// that MediaHelper checks.
			if (!MediaHelper.isTablet() && MediaHelper.isSdkApi14To16()) {
				setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
			}
		}
	}

	/**
	 * Runs from both openVideo and setMediaController, so whichever comes second completes the
	 * binding. The overlay is anchored to the parent view when there is one, otherwise to this
	 * view, and its bar is enabled only once the player can play.
	 */
	private void attachController() {
		if (this.mediaPlayer != null && this.mediaController != null) {
			this.mediaController.setVideoView(this);
			View anchorView = getParent() instanceof View ? (View) getParent()
					: this;
			this.mediaController.attachView(anchorView);
			this.mediaController.setBarEnabled(isInPlaybackState());
			
			this.mediaController.setClickListeners(this.nextClickListener,
					this.prevClickListener);
		}
	}

	/**
	 * Cuts the scheme name off the uri text, or keeps the whole text when there is no scheme;
	 * "file:/a.mp4" yields ":/a.mp4". Any exception, such as from a null uri, yields the empty
	 * string.
	 */
	final String getUriPath() {
		String pathString = "";
		try {
			if (this.uri.getScheme() == null) {
				pathString = this.uri.toString();
			} else {
				pathString = this.uri.toString().substring(
						this.uri.getScheme().length());
			}
			return pathString;
		} catch (Exception e) {
		}
		return pathString;
	}

	/**
	 * Shows the bar in locked or unlocked form according to isScreenLocked. Every caller checks
	 * that mediaController is non-null first.
	 */
	private void toggleControls() {
		if (this.mediaController.isBarShown()) {
			this.mediaController.applyVisibility(ControlVisibility.HIDE);
			this.controlsHidden = true;
		} else {
			this.mediaController.applyVisibility(isScreenLocked() ? ControlVisibility.LOCK_SHOW
					: ControlVisibility.UNLOCK_SHOW);
		}
	}

	/**
	 * True only when MediaHelper.isAudioFile accepts the uri path; any exception gives false.
	 */
	private boolean isPathAccessible() {
		boolean canAccess = false;
		try {
			String path = getUriPath();
			canAccess = MediaHelper.isAudioFile(this.context, path);
		} catch (Exception e) {
		}
		return canAccess;
	}

	/**
	 * True once a player exists and currentState is anything other than -1, 0 or 1, so states 3, 4
	 * and 6 all count as playable.
	 */
	private boolean isInPlaybackState() {
		return (this.mediaPlayer == null || this.currentState == -1
				|| this.currentState == 0 || this.currentState == 1) ? false
				: true;
	}

	/**
	 * Builds the ordinal-to-case table once and caches it in the static field. Each assignment
	 * catches NoSuchFieldError, so a missing constant leaves its slot at 0, which openVideo treats
	 * as default.
	 */
	private static int[] getDecoderTypeMap() {
		if (decoderTypeMap != null) {
			return decoderTypeMap;
		}
		int[] map = new int[DecoderType.values().length];
		try {
			map[DecoderType.DEFAULT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[DecoderType.SOFTWARE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[DecoderType.STOCK.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[DecoderType.STOCKMP4.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[DecoderType.UNKNOWN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		decoderTypeMap = map;
		return map;
	}

	@Override
	public final void start() {
		// The player starts only when playable, but targetState becomes 3 in every case, so a call
		// made too early is remembered.
		if (isInPlaybackState()) {
			this.mediaPlayer.start();
			if (this.mediaController != null) {
				this.mediaController.collapseBar();
			}
			this.currentState = 3;
		}
		this.targetState = 3;
		// For paths that MediaHelper reports as audio, the controls are shown after starting, in
		// the locked or unlocked form from the settings.
		if (isPathAccessible()) {
			if (this.mediaController != null && this.playerSettings != null) {
				this.mediaController
						.applyVisibility(this.playerSettings.isScreenLocked() ? ControlVisibility.LOCK_SHOW
								: ControlVisibility.UNLOCK_SHOW);
			}
		}
	}

	public final void setVolumeBoost(float volume) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setVolumeBooster(volume);
		}
	}

	@Override
	public final void seekTo(int msec) {
		// Seeks at once when playable, otherwise keeps msec in pendingSeek; either way the event
		// listener gets the target in whole seconds, e.g. 90500 ms reports 90.
		if (isInPlaybackState()) {
			this.mediaPlayer.seekTo(msec);
			this.pendingSeek = 0;
		} else {
			this.pendingSeek = msec;
		}
		if (this.playerEventListener != null) {
			this.playerEventListener.onSeekTo(msec / 1000);
		}
	}

	public final void setSubtitleOverlay(Spannable sub, float left) {
		if (this.mediaController != null) {
			this.mediaController.showTextOverlay(sub, left);
		}
	}

	public final void setMediaSource(RemoteMediaSource src) {
		this.dataSource = src;
	}

	/**
	 * Takes effect on the next openVideo. On API 9 or 10 the board platform property is read to
	 * detect omap4, and a failed read counts as not omap4. Software decoding or an omap4 board
	 * sets surface type 0, and omap4 with a non-software decoder also sets format 1.
	 */
	public final void setDecoderType(DecoderType decoderType) {
		boolean isOmap4 = false;
		this.decoderType = decoderType;
		if (MediaHelper.isSdkApi9Or10()) {
			try {
				String board = DiceLoadLibrary
						.getBuildProperty("ro.board.platform");
				if (board != null && board.equalsIgnoreCase("omap4")) {
					isOmap4 = true;
				}
			} catch (Exception e) {
				isOmap4 = false;
			}
		}
		if (decoderType == DecoderType.SOFTWARE || isOmap4) {
			getHolder().setType(0);
			if (decoderType != DecoderType.SOFTWARE && isOmap4) {
				getHolder().setFormat(1);
			}
		}
	}

	public final void setOnCompletionListener(CompletionCallback listener) {
		this.completionListener = listener;
	}

	public final void setOnErrorListener(ErrorCallback listener) {
		this.errorListener = listener;
	}

	public final void setOnPreparedListener(PreparedCallback listener) {
		this.preparedListener = listener;
	}

	public final void setPlayerEventListener(PlayerEventCallback listener) {
		this.playerEventListener = listener;
	}

	/**
	 * Hides any old overlay before replacing it; passing null hides the old one and binds nothing.
	 */
	public final void setMediaController(PlayerOverlay controller) {
		if (this.mediaController != null) {
			this.mediaController.applyVisibility(ControlVisibility.HIDE);
		}
		this.mediaController = controller;
		attachController();
	}

	public final void setDecoderModeListener(ModeListener listener) {
		this.decoderModeListener = listener;
	}

	/**
	 * Clears headers and any pending seek, opens the video (a no-op until the surface exists) and
	 * requests a new layout for the new content.
	 */
	public final void setVideoPath(String path) {
		this.uri = Uri.parse(path);
		this.headers = null;
		this.pendingSeek = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public final void setControlsEnabled(boolean lock) {
		if (this.mediaController != null) {
			this.mediaController.setBarsPinned(lock);
		}
	}

	// pause media
	@Override
	public final void pause() {
		// Acts only on a playable player that is actually playing; targetState becomes 4 in every
		// case.
		if (isInPlaybackState() && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.pause();
			if (this.mediaController != null) {
				this.mediaController.collapseBar();
			}
			this.currentState = 4;
		}
		this.targetState = 4;
	}

	@Override
	public final void setDisplayMode(int type) {
		// Storing the mode and reapplying the layout params requests a new layout, so onMeasure
		// runs again with the new mode.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = -1;
		params.height = -1;
		this.displayMode = type;
		setLayoutParams(params);
	}

	public final void showMessage(String text) {
		if (this.mediaController != null) {
			this.mediaController.showMessage(text);
		}
	}

	/**
	 * Passing true also restores the state saved by suspendPlayback; the pending seek is cleared
	 * either way.
	 */
	public final void setSuppressPause(boolean z) {
		this.suppressPause = z;
		if (z) {
			resumePlayback();
		}
		this.pendingSeek = 0;
	}

	/**
	 * Caches the player's duration after the first positive read. Outside playback it resets the
	 * cache and returns -1, and a non-positive value from the player is read again on the next
	 * call.
	 */
	@Override
	public final int getDuration() {
		int i;
		if (!isInPlaybackState()) {
			this.duration = -1;
			i = this.duration;
		} else if (this.duration > 0) {
			i = this.duration;
		} else {
			this.duration = this.mediaPlayer.getDuration();
			i = this.duration;
		}
		return i;
	}

	@Override
	public final void setPlaybackSpeed(int speed) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setSpeed(speed);
		}
	}

	@Override
	public final int getCurrentPosition() {
		if (isInPlaybackState()) {
			return this.mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public final void setPendingSeek(int position) {
		this.pendingSeek = position;
	}

	public final void setAudioTrack(int audioIndex) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setAudioTrack(audioIndex);
		}
	}

	@Override
	public final boolean isPlaying() {
		return !isInPlaybackState() ? false : this.mediaPlayer.isPlaying();
	}

	@Override
	public final int getBufferPercentage() {
		return this.mediaPlayer != null ? this.bufferPercentage : 0;
	}

	public final void setSubtitleTrack(int subIndex) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setSubtitleIndex(subIndex);
		}
	}

	public final void setSpeedStep(int step) {
		if (this.mediaController != null) {
			this.mediaController.setSpeedStep(step);
		}
	}

	@Override
	public final boolean canPause() {
		return this.pauseAllowed;
	}

	/**
	 * Opaque black, telling the framework that this view's background is a solid colour.
	 */
	@Override
	public int getSolidColor() {
		return Color.argb(255, 0, 0, 0);
	}

	@Override
	public final boolean canSeekBackward() {
		return this.seekBackAllowed;
	}

	@Override
	public final boolean canSeekForward() {
		return this.seekForwardAllowed;
	}

	@Override
	public final void hideControllerWithoutSystemUi() {
		if (this.mediaController != null) {
			this.mediaController.applyVisibility(ControlVisibility.HIDE_WITHOUT_SYSTEMUI);
			this.mediaController.hideCenter();
		}
	}

	@Override
	public final void chooseAudioTrack() {
		if (this.playerEventListener != null) {
			this.playerEventListener.onChooseAudioTrack();
		}
	}

	@Override
	public final void chooseSubtitleTrack() {
		if (this.playerEventListener != null) {
			this.playerEventListener.onChooseSubtitleTrack();
		}
	}

	public final void stopPlayback() {
		if (this.mediaPlayer != null) {
			// Errors from stop, reset or release are ignored so that the reference and all three
			// state fields are still cleared.
			try {
				this.mediaPlayer.stop();
				this.mediaPlayer.reset();
				this.mediaPlayer.release();
			} catch (Exception e) {
			}
			this.mediaPlayer = null;
			this.currentState = 0;
			this.targetState = 0;
			this.stateBeforeSuspend = 0;
		}
	}

	// pause media
	public final void suspendPlayback() {
		// Keeps the current position in pendingSeek and the current state for resumePlayback.
		// Without background play it pauses unless suppressPause is set; with background play it
		// leaves the player running and moves both states to 6.
		if (this.mediaPlayer != null) {
			this.pendingSeek = this.mediaPlayer.getCurrentPosition();
		}
		this.stateBeforeSuspend = this.currentState;
		if (this.playerSettings == null || !this.playerSettings.isBackgroundPlay()) {
			if (!this.suppressPause) {
				pause();
			}
		} else { // background play
			this.currentState = 6;
			this.targetState = 6;
		}
	}

	public final void resumePlayback() {
		// State 3 restarts and state 4 re-pauses; any other saved state does nothing, and
		// pendingSeek is not applied here.
		if (this.stateBeforeSuspend == 3) {
			start();
		} else if (this.stateBeforeSuspend == 4) {
			pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isMediaKeyPresent;
		boolean isDefaultKeyEvent = true;
		// These six key codes skip the controller handling below and go straight to the
		// superclass.
		if (keyCode == 4 || keyCode == 24 || keyCode == 25
				|| keyCode == 82 || keyCode == 5 || keyCode == 6) {
			isMediaKeyPresent = false;
		} else {
			isMediaKeyPresent = true;
		}
		// The handling below needs a playable player and an overlay; keys not returned early still
		// reach super.onKeyDown.
		if (isInPlaybackState() && isMediaKeyPresent
				&& this.mediaController != null) {
			// Codes 79 and 85 toggle playback: a playing player is paused and the controls are
			// shown, otherwise playback starts and the controls hide, and the event is consumed.
			if (keyCode == 79 || keyCode == 85) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					if (this.mediaController != null) {
						this.mediaController
								.applyVisibility(isScreenLocked() ? ControlVisibility.LOCK_SHOW
										: ControlVisibility.UNLOCK_SHOW);
					}
					return isDefaultKeyEvent;
				} else {
					start();
					if (this.mediaController != null) {
						this.mediaController.applyVisibility(ControlVisibility.HIDE);
					}
					return isDefaultKeyEvent;
				}
			} else if (keyCode == 86 && this.mediaPlayer.isPlaying()) {
				pause();
				if (this.mediaController != null) {
					this.mediaController
							.applyVisibility(isScreenLocked() ? ControlVisibility.LOCK_SHOW
									: ControlVisibility.UNLOCK_SHOW);
				}
			} else if (keyCode == 62 || keyCode == 79 || keyCode == 85) {
				this.mediaController
						.applyVisibility(isScreenLocked() ? ControlVisibility.LOCK_SHOW
								: ControlVisibility.UNLOCK_SHOW);
			} else {
				// When the settings hold an audio track index of 0 or more, codes 29 to 54 and 7
				// to 16 leave the controls alone; every other key toggles them.
				if (this.playerSettings != null
						&& this.playerSettings.getAudioTrackIndex() >= 0) {
					if (keyCode >= 29 && keyCode <= 54) {
						isDefaultKeyEvent = false;
					} else if (keyCode >= 7 && keyCode <= 16) {
						isDefaultKeyEvent = false;
					}
				}
				if (isDefaultKeyEvent) {
					toggleControls();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int w, int h) {
		try {
			WindowManager wm = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);
			this.screenWidth = wm.getDefaultDisplay().getWidth();
			this.screenHeight = wm.getDefaultDisplay().getHeight();
		} catch (Exception e) {
		}

		// Starts from the default size for the video dimensions under the measure specs, and this
		// size becomes the available space in screenWidth and screenHeight.
		int width = getDefaultSize(this.videoWidth, w);
		int height = getDefaultSize(this.videoHeight, h);
		this.screenWidth = width;
		this.screenHeight = height;

		// Shrinks one side to keep the video's aspect by cross-multiplying: a 1920x1080 video
		// offered 1000x1000 gets height 1080*1000/1920 = 562.
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			if (this.videoWidth * height > this.videoHeight * width) {
				height = (this.videoHeight * width) / this.videoWidth;
			} else if (this.videoWidth * height < this.videoHeight * width) {
				width = (this.videoWidth * height) / this.videoHeight;
			}
		}

		if (this.videoWidth != 0 && this.videoHeight != 0) {
			// Mode 0: stock decoders and an unknown display size use the fitted size. Otherwise
			// the view fills screenWidth at the display aspect, unless that would be taller than
			// the space.
			if (this.displayMode == 0) {
				if (this.decoderType == DecoderType.STOCK
						|| this.decoderType == DecoderType.STOCKMP4) {
					setMeasuredDimension(width, height);
				} else if (this.displayWidth == 0 || this.displayHeight == 0) {
					setMeasuredDimension(width, height);
				} else if (this.screenHeight < (this.screenWidth
						* this.displayHeight / this.displayWidth)) {
					setMeasuredDimension(width, height);
				} else {
					setMeasuredDimension(this.screenWidth, (this.screenWidth
							* this.displayHeight / this.displayWidth));
				}
			} else if (this.displayMode == 1) {
				// Mode 1 aims at 4:3. With 1280x720 of space and a 16:9 video, width 1280 reaches
				// screenWidth and 1280 >= 720*4/3 = 960, so the result is 960x720.
				if (width >= this.screenWidth) {
					if (this.screenWidth >= (this.screenHeight * 4 / 3)) {
						setMeasuredDimension((this.screenHeight * 4 / 3),
								this.screenHeight);
					} else {
						setMeasuredDimension(width, height);
					}
				} else if (this.screenHeight >= ((this.screenWidth * 3) / 4)) {
					setMeasuredDimension(this.screenWidth,
							(this.screenWidth * 3) / 4);
				} else {
					setMeasuredDimension(width, height);
				}
			} else if (this.displayMode == 2) {
				// Mode 2 follows the same steps for 16:9, using width*9/16 as the height when the
				// space is narrower than 16:9.
				if (width >= this.screenWidth) {
					if (this.screenWidth >= (this.screenHeight * 16) / 9) {
						setMeasuredDimension((this.screenHeight * 16) / 9,
								this.screenHeight);
					} else {
						setMeasuredDimension(width, width * 9 / 16);
					}
				} else if (this.screenHeight >= (this.screenWidth * 9 / 16)) {
					setMeasuredDimension(this.screenWidth,
							(this.screenWidth * 9) / 16);
				} else {
					setMeasuredDimension(width, height);
				}
			} else if (this.displayMode == 3) {
				// Mode 3 follows the same steps for 2.35:1, using the factor 235/100 to stay in
				// integer arithmetic.
				if (width >= this.screenWidth) {
					if (this.screenWidth >= (this.screenHeight * 235) / 100) {
						setMeasuredDimension((this.screenHeight * 235) / 100,
								this.screenHeight);
					} else {
						setMeasuredDimension(width, (width * 100) / 235);
					}
				} else if (this.screenHeight >= ((this.screenWidth * 100) / 235)) {
					setMeasuredDimension(this.screenWidth,
							(this.screenWidth * 100) / 235);
				} else {
					setMeasuredDimension(width, height);
				}
			} else if (this.displayMode == 4) {
				// Mode 4 shows the video at its own pixel size, falling back to the fitted size
				// when the video exceeds the space in either direction.
				if (this.videoWidth > this.screenWidth
						|| this.videoHeight > this.screenHeight) {
					setMeasuredDimension(width, height);
				} else {
					setMeasuredDimension(this.videoWidth, this.videoHeight);
				}
			} else if (Build.VERSION.SDK_INT < 11) {
				setMeasuredDimension(this.screenWidth, this.screenHeight);
			} else if (Build.MODEL.toLowerCase().startsWith("nexus s")) {
				setMeasuredDimension(this.screenWidth, this.screenHeight);
			} else if (this.displayWidth == 0 || this.displayHeight == 0) {
				if (this.screenHeight * width > this.screenWidth
						* height) {
					setMeasuredDimension((this.screenHeight * width) / height,
							this.screenHeight);
				} else {
					setMeasuredDimension(this.screenWidth,
							(this.screenWidth * height) / width);
				}
			} else if (this.screenHeight >= (this.screenWidth
					* this.displayHeight / this.displayWidth)) {
				setMeasuredDimension(
						(this.displayWidth * this.screenHeight)
								/ this.displayHeight, this.screenHeight);
			} else {
				setMeasuredDimension(this.screenWidth, (this.screenWidth
						* this.displayHeight / this.displayWidth));
			}
			// Shows the controls once, on the first measure with a known video size, unless the
			// settings hold an audio track index of 0 or more.
			if (this.mediaController != null && this.firstMeasure) {
				if (this.playerSettings == null || this.playerSettings.getAudioTrackIndex() < 0) {
					this.mediaController
							.applyVisibility(isScreenLocked() ? ControlVisibility.LOCK_SHOW
									: ControlVisibility.UNLOCK_SHOW);
				}
				this.firstMeasure = false;
				return;
			}
			return;
		}
		
		// the video size is not known yet
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent eventMotion) {
		// An action value of 1 toggles the controls during playback; returning false leaves the
		// event unconsumed.
		if (eventMotion.getAction() == 1 && isInPlaybackState()
				&& this.mediaController != null) {
			toggleControls();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent eventMotion) {
		// Every trackball event toggles the controls while a playable player and an overlay exist.
		if (isInPlaybackState() && this.mediaController != null) {
			toggleControls();
		}
		return false;
	}

	public final void showController() {
		if (this.mediaController != null) {
			this.mediaController
					.applyVisibility(isScreenLocked() ? ControlVisibility.LOCK_SHOW
							: ControlVisibility.UNLOCK_SHOW);
		}
	}

	// A view without player settings counts as unlocked.
	final boolean isScreenLocked() {
		return this.playerSettings != null && this.playerSettings.isScreenLocked();
	}
}

/*
 * Drives the native software decoder through PlayerControl. Most playback calls map straight to
 * native methods, while start, pause, stop, reset and release first update the keep-screen-on
 * flag. The constructor binds a PlayerEventHandler to a looper, hands native code a weak reference
 * and starts PlayerEventLoop. Native code then calls postEventFromNative, which sends custom read
 * and seek requests to a handler on a dedicated thread and every other event to the event handler.
 * A RemoteMediaSource gets that thread of its own, and closeCustomIO tears it down on reset,
 * release or a new source.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Player for the software decoder (libdice_software), the twin of MediaPlayer. Events come from
 * the native side through postEventFromNative, which PlayerEventLoop keeps serving until
 * waitEvent0 returns false.
 */
public class SoftwarePlayer implements PlayerControl
{
	/**
	 * The event handler is set before native_setup and before the event loop starts, because
	 * postEventFromNative drops non-IO events while mEventHandler is null.
	 */
	public SoftwarePlayer()
	{
		// Events use the calling thread's looper if it has one, and otherwise the main looper.
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new PlayerEventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new PlayerEventHandler(this, this, looper);
		} else {
			// With no looper at all, every event except custom reads and seeks is silently dropped
			// in postEventFromNative.
			mEventHandler = null;
		}
		// Native code keeps only a weak reference, so it does not keep this player reachable; once
		// the player is collected, postEventFromNative finds null and returns.
		native_setup(new WeakReference<SoftwarePlayer>(this));

		new PlayerEventLoop(this).start();
	}

	/**
	 * Sets the data source as a Uri: a Uri without scheme is passed as a string, a "file" Uri as
	 * its path, any other Uri as its string.
	 */
	@Override
	public void setDataSource(Context context, Uri uri, Map headers)
	{
		final String scheme = uri.getScheme();
		// For example, a file Uri whose path is /sdcard/a.mp4 passes "/sdcard/a.mp4". A Uri with
		// no scheme, or any network scheme, passes its full string.
		if (scheme != null && scheme.equals("file")) {
			setDataSource(uri.getPath());
		} else {
			setDataSource(uri.toString());
		}
	}

	/**
	 * Sets a RemoteMediaSource; the native player's reads and seeks are served on the
	 * "Custom IO thread".
	 */
	@Override
	public void setDataSource(RemoteMediaSource source)
	{
		// Quits any previous source's IO thread and drops its pending requests before the new
		// source is wired up.
		closeCustomIO();

		mCustomHandlerThread = new HandlerThread("Custom IO thread");
		mCustomHandlerThread.start();
		// The handler runs on the new thread's looper, so read and seek requests from native code
		// are served off the caller's thread.
		mCustomIOEventHandler = new SoftwareCustomFileHandler(this, mCustomHandlerThread.getLooper());

		mCustomFile = source;
		// mCustomFile and the IO handler must be in place before _setDataSource. Native read and
		// seek requests that arrive while mCustomIOEventHandler is null are dropped.
		_setDataSource(mCustomFile.getLength());
	}

	public native void setDataSource(String path);

	@Override
	public void setDisplay(SurfaceHolder sh)
	{
		mSurfaceHolder = sh;
		updateSurfaceScreenOn();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		// Only a real change updates the surface.
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	private void updateSurfaceScreenOn()
	{
		if (mSurfaceHolder != null) {
			// The screen is kept on only when the caller asked for it and playback holds the wake
			// flag. For example, setScreenOnWhilePlaying(true) followed by pause() gives false.
			// With no surface set, the flags are only stored and are applied once setDisplay is
			// called.
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	final void stayAwake(boolean awake)
	{
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	@Override
	public void start()
	{
		stayAwake(true);
		_start();
	}

	@Override
	public void pause()
	{
		stayAwake(false);
		_pause();
	}

	@Override
	public void stop()
	{
		stayAwake(false);
		_stop();
	}

	@Override
	public void reset()
	{
		stayAwake(false);
		_reset();
		// Drops events queued before the reset, so no listener gets callbacks that belong to the
		// previous source.
		mEventHandler.removeCallbacksAndMessages(null);
		closeCustomIO();
	}

	@Override
	public void release()
	{
		stayAwake(false);
		// All listeners except the subtitle and aspect-ratio ones are dropped before the native
		// release.
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		_release();
		closeCustomIO();
	}

	/** The modified extractor belongs to the default decoder; the software decoder has none. */
	@Override
	public void setUseModifyExtractor()
	{
	}

	@Override
	public native void prepareAsync();

	@Override
	public native boolean isPlaying();

	@Override
	public native int getCurrentPosition();

	@Override
	public native int getDuration();

	@Override
	public native int getVideoWidth();

	@Override
	public native int getVideoHeight();

	@Override
	public native void seekTo(int msec);

	@Override
	public native void setSpeed(int speed);

	@Override
	public native void setAudioStreamType(int streamtype);

	@Override
	public native void setAudioTrack(int index);

	@Override
	public native void setSubtitleIndex(int index);

	@Override
	public native void setVolumeBooster(float scale);

	@Override
	public void setOnBufferingUpdateListener(BufferingCallback listener)
	{
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(CompletionCallback listener)
	{
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(ErrorCallback listener)
	{
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(InfoCallback listener)
	{
		mOnInfoListener = listener;
	}

	@Override
	public void setOnPreparedListener(PreparedCallback listener)
	{
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnSubtitleUpdateListener(PlayerEventCallback listener)
	{
		mOnSubtitleUpdateListener = listener;
	}

	@Override
	public void setOnVideoAspectRatioChangedListener(SizeCallback listener)
	{
		mOnVideoAspectRatioChangedListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(VideoSizeCallback listener)
	{
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	protected void finalize()
	{
		// Frees the native side when the player is garbage-collected.
		native_finalize();
	}

	private void closeCustomIO()
	{
		// Each step checks for null first, so calling this twice, or with no custom source ever
		// set, does nothing.
		mCustomFile = null;
		if (mCustomHandlerThread != null) {
			mCustomHandlerThread.quit();
			mCustomHandlerThread = null;
		}
		if (mCustomIOEventHandler != null) {
			mCustomIOEventHandler.removeCallbacksAndMessages(null);
			mCustomIOEventHandler = null;
		}
	}

	/**
	 * Called from native code with the weak reference given to native_setup: custom read and seek
	 * requests go to the custom IO handler, all other events to the event handler.
	 */
	private static void postEventFromNative(Object player_ref, int what, int arg1, int arg2, Object obj)
	{
		// A cleared reference means the player has been collected, and the event is ignored.
		SoftwarePlayer sp = (SoftwarePlayer)((WeakReference)player_ref).get();
		if (sp == null) {
			return;
		}
		if (what == MEDIA_CUSTOM_READ || what == MEDIA_CUSTOM_SEEK) {
			// Custom IO requests arrive only while a RemoteMediaSource is set; otherwise they are
			// dropped.
			if (sp.mCustomIOEventHandler != null) {
				Message m = sp.mCustomIOEventHandler.obtainMessage(what, arg1, arg2, obj);
				sp.mCustomIOEventHandler.sendMessage(m);
			}
		} else if (sp.mEventHandler != null) {
			Message m = sp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			sp.mEventHandler.sendMessage(m);
		}
	}

	int mNativeContext;
	private PlayerEventHandler mEventHandler;
	SurfaceHolder mSurfaceHolder;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	RemoteMediaSource mCustomFile = null;
	private HandlerThread mCustomHandlerThread = null;
	private SoftwareCustomFileHandler mCustomIOEventHandler = null;

	PreparedCallback mOnPreparedListener;
	CompletionCallback mOnCompletionListener;
	BufferingCallback mOnBufferingUpdateListener;
	PlayerEventCallback mOnSubtitleUpdateListener;
	VideoSizeCallback mOnVideoSizeChangedListener;
	InfoCallback mOnInfoListener;
	ErrorCallback mOnErrorListener;
	SizeCallback mOnVideoAspectRatioChangedListener;

	/**
	 * Message codes that native code posts for custom reads and seeks; they must match its values.
	 */
	private static final int MEDIA_CUSTOM_READ = 120201;
	private static final int MEDIA_CUSTOM_SEEK = 120202;

	/**
	 * Blocks in native code for the next event. PlayerEventLoop stops when this returns false.
	 */
	final native boolean waitEvent0();
	public native void _setDataSource(long dataSize);
	public native void customReadCompete(byte[] output, int readed_bytes);
	public native void customSeekCompete(long seek_result);

	private native void native_setup(Object player_this);
	private native void native_finalize();
	private static native void native_init();
	private native void _start();
	private native void _pause();
	private native void _stop();
	private native void _reset();
	private native void _release();

	public static void reLoadLibrary()
	{
		// native_init runs only if the library actually loaded. reLoadLibrary is public so the
		// library can be loaded again after class initialization.
		if (DiceLoadLibrary.softwareLoadLibrary()) {
			native_init();
		}
	}

	static {
		// Runs once when the class is loaded, before any constructor can call native_setup.
		reLoadLibrary();
	}
}

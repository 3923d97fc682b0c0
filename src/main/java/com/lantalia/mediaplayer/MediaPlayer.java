package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * MediaPlayer class can be used to control playback
 * of audio/video files and streams.
 */
public class MediaPlayer implements PlayerControl
{
	private static final String TAG = "MediaPlayer";
	public static final boolean APPLY_METADATA_FILTER = true;
	public static final boolean BYPASS_METADATA_FILTER = false;
	public static final int ERROR_TOOLONGWAIT = -110802;
	public static final int ERROR_UNSUPPORTED = 110729;
	public static final int MEDIA_ERROR_SECURITY = 110706;

	/**
	 * Convenience method to create a MediaPlayer for a given resource id.
	 * On success, {@link #prepare} will already have been called and must not be called again.
	 * <p>When done with the MediaPlayer, you should call  {@link #release}, to
	 * free the resources.</p>
	 * @param context the Context to use
	 * @param resid the raw resource id (<var>R.raw.<i>id</i></var>) for the resource to use as the data source
	 * @return a MediaPlayer object, or null if creation failed
	 */
	public static MediaPlayer create(Context context, int resid)
	{
		// Only IOException, IllegalArgumentException and SecurityException become a null return.
		// Any other runtime exception reaches the caller.
		AssetFileDescriptor afd = null;
		MediaPlayer mp = null;
		try {
			afd = context.getResources().openRawResourceFd(resid);
			// A null descriptor gives the same null result as a failed creation.
			if (afd == null) return null;

			mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The asset descriptor is closed once setDataSource has returned and before prepare()
			// runs.
			afd.close();
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (IllegalArgumentException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (SecurityException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		}

		try {
			if (afd != null) afd.close();
		} catch (IOException ex) {
		}
		if (mp != null) mp.release();
		return null;
	}

	/**
	 * Convenience method to create a MediaPlayer for a given Uri.
	 * On success, {@link #prepare} will already have been called and must not be called again.
	 * <p>When done with the MediaPlayer, you should call  {@link #release}, to
	 * free the resources.</p>
	 * @param context the Context to use
	 * @param uri the Uri from which to get the datasource
	 * @return a MediaPlayer object, or null if creation failed
	 */
	public static MediaPlayer create(Context context, Uri uri)
	{
		// A null holder means no display is set before prepare().
		return create (context, uri, null);
	}

	/**
	 * Convenience method to create a MediaPlayer for a given Uri.
	 * On success, {@link #prepare} will already have been called and must not be called again.
	 * <p>When done with the MediaPlayer, you should call  {@link #release}, to
	 * free the resources.</p>
	 * @param context the Context to use
	 * @param uri the Uri from which to get the datasource
	 * @param holder the SurfaceHolder to use for displaying the video
	 * @return a MediaPlayer object, or null if creation failed
	 */
	public static MediaPlayer create(Context context, Uri uri, SurfaceHolder holder)
	{
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(context, uri);
			// The display is set before prepare(), which is the order the prepare() documentation
			// asks for.
			if (holder != null) {
				mp.setDisplay(holder);
			}
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (IllegalArgumentException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (SecurityException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		}

		if (mp != null) mp.release();
		return null;
	}

	/**
	 * Default constructor. Consider using one of the create() methods for synchronously instantiating a MediaPlayer from a Uri or resource.
	 * When done with the MediaPlayer, you should call  {@link #release}, to free the resources.
	 */
	public MediaPlayer()
	{
		// Events use the calling thread's looper if it has one, and otherwise the main looper.
		// With neither, mEventHandler stays null and postEventFromNative drops ordinary events.
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new MediaEventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new MediaEventHandler(this, this, looper);
		} else {
			mEventHandler = null;
		}
		/*
		 * Native setup takes a weak reference to this object.
		 */
		native_setup(new WeakReference<MediaPlayer>(this));

		// A new WaitEventThread is started for every player, and no reference to it is kept here.
		new WaitEventThread(this).start();
	}

	/**
	 * Sets the data source as a content Uri.
	 * After setDataSource has been called, you must call prepare() before calling start().
	 * @param context the Context to use when resolving the Uri
	 * @param uri the Content URI of the data you want to play
	 */
	public void setDataSource(Context context, Uri uri) throws IOException
	{
		setDataSource(context, uri, null);
	}

	/**
	 * Sets the data source as a Uri.
	 *
	 * <p>A Uri without scheme is passed as a string, a "file" Uri as its path. Any other Uri is opened
	 * through the ContentResolver; if that fails, the Uri string and headers are passed to the native player.</p>
	 * @param context the Context to use when resolving the Uri
	 * @param uri the Content URI of the data you want to play
	 * @param headers the headers for the URI request
	 * @exception IOException when the file descriptor cannot be closed
	 */
	@Override
	public void setDataSource(Context context, Uri uri, Map headers) throws IOException
	{
		final String scheme = uri.getScheme();
		if(scheme == null) {
			setDataSource(uri.toString());
		} else if (scheme.equals("file")) {
			setDataSource(uri.getPath());
		} else {
			AssetFileDescriptor fileDescriptor = null;
			try {
				ContentResolver resolver = context.getContentResolver();
				fileDescriptor = resolver.openAssetFileDescriptor(uri, "r");
				// A null descriptor returns without setting any source and without trying the Uri
				// string.
				if(fileDescriptor == null) {
					return;
				}
				// A negative declared length means the extent is unknown. In that case the whole
				// descriptor is passed through the one-argument overload with its open-ended
				// length.
				if (fileDescriptor.getDeclaredLength() < 0) {
					setDataSource(fileDescriptor.getFileDescriptor());
				} else {
					setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
				}
				// The finally block still runs on this return, so the descriptor is also closed
				// right after a successful native call.
				return;
			} catch (SecurityException ex) {
				// fall back to the Uri string below
			} catch (IOException ex) {
				// fall back to the Uri string below
			} finally {
				if (fileDescriptor != null) {
					// An IOException from close() escapes the method; that is the documented
					// exception.
					fileDescriptor.close();
				}
			}
			Log.v(TAG, "Couldn't open file on client side, trying server side");
			// This is reached only after SecurityException or IOException. The headers are used
			// only on this path.
			setDataSource(uri.toString(), headers);
		}
	}

	/**
	 * Sets data source (RemoteMediaSource) to use.
	 * Reads and seeks requested by the native player are served on a separate handler thread.
	 * After setDataSource has been called, you must call prepare() before calling start().
	 * @param source the RemoteMediaSource you want to play
	 */
	@Override
	public void setDataSource(RemoteMediaSource source)
	{
		// Any earlier custom IO thread is stopped first, so one thread at most serves reads and
		// seeks.
		closeCustomIO();

		// Reads and seeks get their own looper, so serving them never runs on the event handler's
		// thread.
		mCustomHandlerThread = new HandlerThread("Custom IO thread");
		mCustomHandlerThread.start();
		mCustomIOEventHandler = new CustomFileHandler(this, mCustomHandlerThread.getLooper());

		mCustomFile = source;
		// mCustomFile is assigned before the native call, so it is in place for the read and seek
		// requests that follow.
		_setDataSource(mCustomFile.getLength());
	}

	/**
	 * Sets data source (FileDescriptor) to use.
	 * After setDataSource has been called, you must call prepare() before calling start().
	 * File offset will be 0 and length will be a very large value.
	 * @param fileDescriptor the FileDescriptor for file you want to play
	 */
	public void setDataSource(FileDescriptor fileDescriptor)
	{
		// The Uri overload uses this same open-ended length when the declared length is unknown.
		setDataSource(fileDescriptor, 0, 0x7ffffffffffffffL);
	}

	/**
	 * Sets data source (FileDescriptor) to use.
	 * After setDataSource has been called, you must call prepare() before calling start().
	 * @param fileDescriptor the FileDescriptor for file you want to play
	 * @param offset the offset into the file where the data to be played starts, in bytes
	 * @param length the length in bytes of the data to be played
	 */
	public native void setDataSource(FileDescriptor fileDescriptor, long offset, long length);

	/**
	 * Sets data source to use.
	 * After setDataSource has been called, you must call prepare before calling start().
	 * @param path the complete file path to use or a URL to a remote stream
	 */
	public native void setDataSource(String path);

	/**
	 * Sets data source to use.
	 * After setDataSource has been called, you must call MediaPlayer.prepare() before calling start().
	 * @param path the complete file path to use or a URL to a remote stream
	 * @param headers the headers to associate with the source.
	 */
	public native void setDataSource(String path, Map<String, String> headers);

	/**
	 * Sets the SurfaceHolder to use for displaying the video portion of the media.
	 * @param sh the SurfaceHolder to use for video display
	 */
	@Override
	public void setDisplay(SurfaceHolder sh)
	{
		// The holder is kept so that stayAwake and setScreenOnWhilePlaying can update
		// keep-screen-on later.
		mSurfaceHolder = sh;
		if (sh != null) {
			mSurface = sh.getSurface();
		} else {
			mSurface = null;
		}
		// Below API 14 the native side gets no Surface argument. From API 14 on, the Surface is
		// passed, and it is null when sh is null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  // before Android 4.0 (API 14)
			_setVideoSurface();
		} else {  // Android 4.0 (API 14) and later
			_setVideoSurface(mSurface);
		}
		updateSurfaceScreenOn();
	}

	/**
	 * Bitmap display is not supported; this does nothing.
	 * @param bitmap the Bitmap to use for video display
	 */
	public void setDisplay(Bitmap bitmap)
	{
	}

	/**
	 * Bitmap updating is not supported.
	 * @param bitmap the Bitmap to use for video display
	 * @return always false
	 */
	public boolean updateBitmap(Bitmap bitmap)
	{
		return false;
	}

	/**
	 * Sets the video surface on platforms before API 14.
	 */
	private native void _setVideoSurface();

	/**
	 * Sets the Surface to use for displaying the video portion of the media.
	 * @param surface the Surface to use for video display
	 */
	private native void _setVideoSurface(Surface surface);

	private native void nativeSetBitmap();

	private native boolean nativeUpdateBitmap(Bitmap bitmap);

	/**
	 * Whether the screen should stay on while the video is playing.
	 */
	private boolean mScreenOnWhilePlaying;

	private boolean mStayAwake;

	/**
	 * Keeps the screen of the SurfaceHolder on while playing, if requested.
	 */
	private void updateSurfaceScreenOn()
	{
		if (mSurfaceHolder != null) {
			// The screen stays on only while both the caller asked for it and the player is in the
			// awake state. With no holder this does nothing.
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	/**
	 * Sets whether the screen should stay on while the video is playing.
	 * @param screenOn whether to keep the screen on
	 */
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		// An unchanged value leaves the holder untouched.
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * Returns the width of the video.
	 */
	@Override
	public native int getVideoWidth();

	/**
	 * Returns the height of the video.
	 */
	@Override
	public native int getVideoHeight();

	/**
	 * Prepares the player for playback, synchronously.
	 * After setting the datasource and the display surface, you can call prepare() or prepareAsync().
	 */
	public native void prepare();

	/**
	 * Prepares the player for playback, asynchronously.
	 */
	@Override
	public native void prepareAsync();

	/**
	 * Starts or resumes playback.
	 */
	@Override
	public void start()
	{
		// The awake state is taken before the native start, so the wake lock, if one is set, is
		// held once playback begins.
		stayAwake(true);
		_start();
	}

	/**
	 * Pause media data
	 */
	@Override
	public void pause()
	{
		stayAwake(false);
		_pause();
	}

	/**
	 * Returns true if this player is playing.
	 */
	@Override
	public native boolean isPlaying();

	/**
	 * Returns the offset of the currently playing position (in millisecond).
	 */
	@Override
	public native int getCurrentPosition();

	/**
	 * Returns the duration of the media content (in millisecond).
	 */
	@Override
	public native int getDuration();

	/**
	 * Returns a bitmap of the requested video frame.
	 * @param frameIndex The frame to capture.
	 * @return The bitmap of the target frame.
	 */
	public native Bitmap getFrameAt(int frameIndex);

	/**
	 * Returns loop play status. (boolean)
	 */
	public native boolean isLooping();

	/**
	 * Sets the playback speed.
	 * @param speed the playback speed for player.
	 */
	@Override
	public native void setSpeed(int speed);

	/**
	 * Set whether to play media data in loop.
	 * @param looping whether to play media data in loop.
	 */
	public native void setLooping(boolean looping);

	/**
	 * Sets the volume of this player to left/right volume.
	 * @param leftVolume left volume scalar
	 * @param rightVolume right volume scalar
	 */
	public native void setVolume(float leftVolume, float rightVolume);

	/**
	 * Sets audio volume booster
	 * @param scale the scale for booster
	 */
	@Override
	public native void setVolumeBooster(float scale);

	/**
	 * Seeks to specified time position.
	 * @param msec the offset in milliseconds from the start to seek to
	 */
	@Override
	public native void seekTo(int msec);

	/**
	 * Releases resources associated with this MediaPlayer object and clears most listeners.
	 * It is considered good practice to call this method when you're done using the MediaPlayer.
	 */
	@Override
	public void release()
	{
		// Listeners are dropped before the native release. The aspect-ratio, subtitle and bitmap
		// listeners are not cleared here.
		stayAwake(false);
		updateSurfaceScreenOn();
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		_release();
		// Custom IO is torn down only after the native player has been released.
		closeCustomIO();
	}

	/**
	 * Suspends the native player and drops pending events.
	 * @return true if the native player was suspended
	 */
	public boolean suspend()
	{
		boolean flag = false;
		// A negative native result counts as failure and leaves the wake lock and queued events as
		// they were.
		if (native_suspend_resume(true) >= 0) {
			stayAwake (false);
			mEventHandler.removeCallbacksAndMessages(null);
			flag = true;
		}
		return flag;
	}

	/**
	 * Resumes the native player after {@link #suspend}.
	 * @return true if the native player was resumed
	 */
	public boolean resume()
	{
		boolean flag = false;
		if (native_suspend_resume(false) >= 0) {
			// The wake lock is taken again only if the player reports that it is playing after the
			// resume.
			if (isPlaying()) {
				stayAwake (true);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Resets the MediaPlayer to its uninitialized state. After calling this method, you will have to initialize it again by setting the data source and calling prepare().
	 */
	@Override
	public void reset()
	{
		stayAwake (false);
		_reset();
		// Events queued before the reset are discarded, so they cannot reach listeners once a new
		// source is set.
		mEventHandler.removeCallbacksAndMessages(null);
		closeCustomIO();
	}

	/**
	 * Stops playback after playback has been started or paused.
	 */
	@Override
	public void stop()
	{
		stayAwake (false);
		_stop();
	}

	private static final String IMEDIA_PLAYER = "android.media.IMediaPlayer";

	/**
	 * Create a request parcel which can be routed to the native media player using {@link #invoke(Parcel, Parcel)}.
	 * The Parcel returned has the proper InterfaceToken set. The caller should not overwrite that token, i.e it can only append data to the Parcel.
	 * @return A parcel suitable to hold a request for the native player.
	 */
	public Parcel newRequest()
	{
		Parcel parcel = Parcel.obtain();
		// The token is written first. Callers may only append after it.
		parcel.writeInterfaceToken(IMEDIA_PLAYER);
		return parcel;
	}

	/**
	 * Invoke a generic method on the native player using opaque parcels for the request and reply.
	 * The reply parcel is rewound to position 0 afterwards.
	 * @param request Parcel with the data for the extension. The caller must use {@link #newRequest()} to get one.
	 * @param reply Output parcel with the data returned by the native player.
	 */
	public int invoke(Parcel request, Parcel reply)
	{
		int retcode = native_invoke(request, reply);
		// The reply is rewound so the caller can read it from the start.
		reply.setDataPosition(0);
		return retcode;
	}

	/**
	 * Sets the stream type for this media player.
	 * @param  streamtype the audio stream type
	 */
	@Override
	public native void setAudioStreamType(int streamtype);

	/**
	 * Sets the audio track by given track number.
	 * @param  trackNumber the track number of the audio stream track to be selected
	 */
	@Override
	public void setAudioTrack(int trackNumber)
	{
		_setAudioTrack(trackNumber);
	}

	/**
	 * Sets the subtitle index by given subtitle number.
	 * @param  subtitleIdx the subtitle index of the subtitle stream track to be selected
	 */
	@Override
	public void setSubtitleIndex(int subtitleIdx)
	{
		_setSubtitleIndex(subtitleIdx);
	}

	@Override
	public native void setUseModifyExtractor();

	/**
	 * Sets the wake lock that will be held while playing.
	 * @param context the Context to use
	 * @param mode the power/wake mode to set
	 * @see android.os.PowerManager
	 */
	public void setWakeMode(Context context, int mode)
	{
		// A replaced lock passes on its held state: the old one is released and the new one is
		// acquired.
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE is added to every mode, so releasing the lock also resets the user
		// activity timer.
		mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
		// Because the lock is not reference counted, a single release() undoes any number of
		// acquire() calls.
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Helper function for StayAwake
	 * @param awake true for on, false for off
	 */
	final void stayAwake(boolean awake)
	{
		// The lock is acquired or released only on a change of state. mStayAwake is recorded even
		// without a lock, so keep-screen-on still follows playback.
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	final native boolean waitEvent0();

	/**
	 * To make sure native resources are freed without calling release()
	 */
	@Override
	protected void finalize()
	{
		// Only the native side is finalized here. The custom IO thread is stopped only by
		// release(), reset() or a new RemoteMediaSource.
		native_finalize();
	}

	int mNativeContext;
	private int mListenerContext;
	private int mNativeSurfaceTexture;
	private MediaEventHandler mEventHandler;
	private PowerManager.WakeLock mWakeLock = null;
	private SurfaceHolder mSurfaceHolder;
	private Surface mSurface;
	RemoteMediaSource mCustomFile = null;
	private HandlerThread mCustomHandlerThread = null;
	private CustomFileHandler mCustomIOEventHandler = null;

	public native void _setDataSource(long dataSize);
	public native void customReadCompete(byte[] output, int readed_bytes);
	public native void customSeekCompete(long seek_result);

	private final native void native_setup(Object mediaplayer_this);

	private final native void native_finalize();

	private final native int native_invoke(Parcel request, Parcel reply);

	/**
	* Called from native code when an interesting event happens.
	* Custom IO requests go to the custom IO handler, all other events to the event handler.
	* We use a weak reference to the original MediaPlayer object.
	* (This is the cookie passed to native_setup().)
	*/
	private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj)
	{
		// Events for a player that has already been collected are dropped.
		MediaPlayer mp = (MediaPlayer)((WeakReference)mediaplayer_ref).get();

		if (mp == null) {
			return;
		}
		// Custom read and seek requests go to the custom IO looper. All other events go to the
		// event looper.
		if (what == MEDIA_CUSTOM_READ || what == MEDIA_CUSTOM_SEEK) {
			if (mp.mCustomIOEventHandler != null) {
				Message m = mp.mCustomIOEventHandler.obtainMessage(what, arg1, arg2, obj);
				mp.mCustomIOEventHandler.sendMessage(m);
			}
		} else if (mp.mEventHandler != null) {
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}

	private native static void native_init();

	private native final boolean native_getMetadata(boolean update_only, boolean apply_filter, Parcel reply);

	private native final int native_setMetadataFilter(Parcel request);

	private native void _reset();

	private native void _stop();

	private native void _release();

	private native void _pause();

	private native void _start();

	private native void _setAudioTrack(int idx);

	private native void _setSubtitleIndex(int idx);

	/**
	 * This flag is set by the static initializer and by reLoadLibrary. native_init runs only when
	 * loading reported success.
	 */
	private static boolean bLoadLibrary = false;

	public static boolean checkLoadLibrary()
	{
		return bLoadLibrary;
	}

	public static void reLoadLibrary()
	{
		try {
			// The assignment inside the condition records the load result even when it is false.
			if (MediaPlayer.bLoadLibrary = DiceLoadLibrary.LoadLibrary()) {
				native_init();
			}
		} catch (Exception e) {
			// Any Exception from loading or from native_init leaves the flag false.
			MediaPlayer.bLoadLibrary = false;
		}
	}

	static {
		// This runs once when the class loads. reLoadLibrary repeats the same steps on demand.
		try {
			if (MediaPlayer.bLoadLibrary = DiceLoadLibrary.LoadLibrary()) {
				MediaPlayer.native_init();
			}
		} catch (Exception ex) {
			MediaPlayer.bLoadLibrary = false;
		}
	}

	private native int native_suspend_resume(boolean isSuspend);

	public static native int snoop(short[] data, int length);

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	public static final int MEDIA_INFO_UNKNOWN = 1;
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
	public static final int MEDIA_ERROR_SERVER_DIED = 100;
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final boolean METADATA_ALL = false;
	public static final boolean METADATA_UPDATE_ONLY = true;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;
	private static final int MEDIA_NOP = 0;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_CUSTOM_READ = 120201;
	private static final int MEDIA_CUSTOM_SEEK = 120202;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_TIMED_TEXT = 99;
	private static final int MEDIA_USEBITMAP_RENDERER = 110623;
	private static final int MEDIA_UPDATEBITMAP_RENDERER = 110624;
	private static final int MEDIA_ASPECT_RATIO = 111111;
	private static final int MEDIA_SUBTITLE_INFO = 110918;
	private static final int MEDIA_SUBTITLE_UPDATE = 110919;
	BufferingCallback mOnBufferingUpdateListener;
	CompletionCallback mOnCompletionListener;
	PreparedCallback mOnPreparedListener;
	ErrorCallback mOnErrorListener;
	InfoCallback mOnInfoListener;
	SeekCallback mOnSeekCompleteListener;
	SizeCallback mOnVideoAspectRatioChangedListener;
	VideoSizeCallback mOnVideoSizeChangedListener;
	private ShutdownCallback mOnUseBitmapRendererListener;
	private BitmapUpdateCallback mOnBitmapUpdateListener;
	PlayerEventCallback mOnSubtitleUpdateListener;

	/**
	* Register a callback to be invoked when a buffering status updated.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnBufferingUpdateListener(BufferingCallback listener)
	{
		mOnBufferingUpdateListener = listener;
	}

	/**
	* Register a callback to be invoked when playback of a media source has completed.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnCompletionListener(CompletionCallback listener)
	{
		mOnCompletionListener = listener;
	}

	/**
	* Register a callback to be invoked when the media source is ready for playback.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnPreparedListener(PreparedCallback listener)
	{
		mOnPreparedListener = listener;
	}

	/**
	* Register a callback to be invoked when an error has happened.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnErrorListener(ErrorCallback listener)
	{
		mOnErrorListener = listener;
	}

	/**
	* Register a callback to be invoked when an info/warning is available.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnInfoListener(InfoCallback listener)
	{
		mOnInfoListener = listener;
	}

	/**
	* Register a callback to be invoked when a seek operation has been completed.
	* @param listener the callback that will be run
	*/
	public void setOnSeekCompleteListener(SeekCallback listener)
	{
		mOnSeekCompleteListener = listener;
	}

	/**
	* Register a callback to be invoked when the video aspect ratio is known.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnVideoAspectRatioChangedListener(SizeCallback listener)
	{
		mOnVideoAspectRatioChangedListener = listener;
	}

	/**
	* Register a callback to be invoked when the video size is known or updated.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnVideoSizeChangedListener(VideoSizeCallback listener)
	{
		mOnVideoSizeChangedListener = listener;
	}

	/**
	* Register a callback to be invoked when a bitmap update is available.
	* @param listener the callback that will be run
	*/
	public void setOnBitmapUpdateListener(BitmapUpdateCallback listener)
	{
		mOnBitmapUpdateListener = listener;
	}

	/**
	* Register a callback for the use-bitmap-renderer event.
	* @param listener the callback that will be run
	*/
	public void setOnUseBitmapRendererListener(ShutdownCallback listener)
	{
		mOnUseBitmapRendererListener = listener;
	}

	/**
	* Register a callback to be invoked when subtitle info is updated.
	* @param listener the callback that will be run
	*/
	@Override
	public void setOnSubtitleUpdateListener(PlayerEventCallback listener)
	{
		mOnSubtitleUpdateListener = listener;
	}

	/**
	 * Sends allow and block sets of metadata ids to the native player.
	 * @param allow metadata ids to keep
	 * @param block metadata ids to drop
	 * @return the result of the native call
	 */
	public int setMetadataFilter(Set<Integer> allow, Set<Integer> block)
	{
		int blocked_size = block.size();
		Parcel request = newRequest();
		// Each set takes a 4-byte count plus 4 bytes per id, on top of the token already written.
		// For example, allow {1,2} and block {3} need 4+8+4+4 = 20 bytes beyond dataSize().
		int capacity = 4 + allow.size() * 4 + 4 + blocked_size * 4 + request.dataSize();
		// Growing the capacity once up front means the writes below need no reallocation.
		if (request.dataCapacity() < capacity) {
			request.setDataCapacity(capacity);
		}
		request.writeInt(allow.size());
		for (Integer t: allow) {
			request.writeInt(t);
		}
		request.writeInt(blocked_size);
		for (Integer t: block) {
			request.writeInt(t);
		}
		return native_setMetadataFilter(request);
	}

	private void closeCustomIO()
	{
		// Each field is nulled, so a second call does nothing. The thread's looper is quit before
		// pending messages are removed.
		if (mCustomFile != null) {
			mCustomFile = null;
		}

		if (mCustomHandlerThread != null) {
			mCustomHandlerThread.quit();
			mCustomHandlerThread = null;
		}
		if (mCustomIOEventHandler != null) {
			mCustomIOEventHandler.removeCallbacksAndMessages(null);
			mCustomIOEventHandler = null;
		}
	}
}

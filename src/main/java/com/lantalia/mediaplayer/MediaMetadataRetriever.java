package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.Vector;

/**
 * MediaMetadataRetriever retrieves metadata and video frames
 * from a media data source.
 */
public class MediaMetadataRetriever {

	private static boolean bLoadLibrary = false;
	
	/**
	 * The constructor and the native methods need this to be true; without the libraries they
	 * throw UnsatisfiedLinkError.
	 */
	public static boolean checkLoadLibrary() {
		return bLoadLibrary;
	}
	
	static {
		try {
			bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
			if (bLoadLibrary) {
				native_init(Build.VERSION.SDK_INT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bLoadLibrary = false;
		}
	}
	
	/**
	 * Repeats the static load so a changed custom codec setting takes effect.
	 */
	public static void reLoadLibrary() {
		try {
			bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
			if (bLoadLibrary) {
				native_init(Build.VERSION.SDK_INT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bLoadLibrary = false;
		}
	}
    /**
     * Default constructor.
     */
    public MediaMetadataRetriever() {
    	native_setup();
    }

    /**
     * Sets the data source to use.
     *
     * @param path the path of the media source
     */
    public native void setDataSource(String path);

    /**
     * Extract metadata from the media source.
     * @param key One of the METADATA_KEY constants.
     * @return the String value associated with the key.
     */
    public native String extractMetadata(int key);

    private final static int EMBEDDED_PICTURE_TYPE_ANY = 0xFFFF;
    public static final int METADATA_KEY_DURATION = 1;
    public static final int METADATA_KEY_NUM_AUDIO_TRACKS = 2;
    public static final int METADATA_KEY_NUM_SUBTITLE_TRACKS = 3;
    public static final int METADATA_KEY_NUM_CODECID = 4;
    public static final int METADATA_KEY_DISPLAY_WIDTH = 5;
    public static final int METADATA_KEY_DISPLAY_HEIGHT = 6;

    /**
     * Get a video frame close to the requested time
     * (in microseconds) from a media data source,
     * if the source is associated with a visual channel.
     *
     * @param timeUs The requested time position for a video frame,
     * in microseconds.
     * @return Return a video frame, if find any of the media data source
     */
    public Bitmap getFrameAtTime(long timeUs) {
    	return _getFrameAtTime(timeUs);
    }
    private native Bitmap _getFrameAtTime(long timeUs);

    /**
     * Get Track information.
     * @return the track information of the media source.
     */
    public native Vector getTrackInfo();

    /**
     * Call this method after you have retrieved the meta data or frame
     * from a given media data source.
     */
    public native void release();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // native_finalize runs first; super.finalize runs even if it throws.
            native_finalize();
        } finally {
            super.finalize();
        }
    }

    // Handle of the native retriever, set by native_setup and cleared by release.
    private int mNativeContext;

    private native void native_setup();
    private final native void native_finalize();
    private static native void native_init(int sdk_version);
}

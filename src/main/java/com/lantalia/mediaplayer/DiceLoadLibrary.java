/*
 * Loads the native libraries for the two playback paths and manages an optional codec supplied by
 * the user. Each loader loads the helper library and SoundTouch, then one codec library, then a
 * library picked by SDK level, and records success in a static flag. The codec is the user's copy
 * when that option is on and the file exists. Otherwise it is the bundled ffmpeg_dice on NEON
 * devices, or one loaded by absolute path from another package. checkFFMpeg must run first so that
 * mPackageName and bUseCustomLibrary are set before a loader reads them.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiceLoadLibrary {

	/**
	 * Results of the last softwareLoadLibrary and LoadLibrary calls.
	 */
	static boolean bSoftwareLoadLibrary = false;
	static boolean bLoadLibrary = false;

	private static final String TEGRA2_SO_PATH = "/data/data/com.lantalia.mediaplayer.tegra2/lib/libffmpeg_dice.so";
	private static final String TSTORE_SO_PATH = "/data/data/com.lantalia.mediaplayer.tstore/files/libffmpeg_dice.so";
	private static final String CUSTOM_SDCARD_PATH = "/sdcard/libffmpeg.so";
	
	private static String mPackageName = null;

	/**
	 * Read by both loaders; set from the stored setting by getUseCustomLibrary and
	 * setUseCustomLibrary.
	 */
	static boolean bUseCustomLibrary = false;

	static boolean LoadLibrary() {
		int sdk_version = Build.VERSION.SDK_INT;

		System.gc();
		try {
			// The helper library has to be loaded before the native isNeon below can be called.
			System.loadLibrary("dice_loadlibrary");
			System.loadLibrary("SoundTouch");
			boolean tstore = MediaHelper.isStoreVersion();

			boolean bLoaded = false;
			// If loading the custom copy fails, the error is printed and bLoaded stays false, so
			// the bundled codec is loaded instead.
			if (bUseCustomLibrary) {
				File file = new File(getCustomDataPath());
				if (file.exists()) {
					try {
						System.load(getCustomDataPath());
						bLoaded = true;
						Log.d("MediaPlayer", "Use CustomCodec");
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
					}
				}
			}

			if (bLoaded == false) {
				if (isNeon()) {
					System.loadLibrary("ffmpeg_dice");
				} else {
					// Without NEON, the codec is loaded by absolute path from the store package's
					// files or from the tegra2 package's lib directory.
					if (tstore) {
						System.load(TSTORE_SO_PATH);
					} else {
						System.load(TEGRA2_SO_PATH);
					}
				}
				Log.d("MediaPlayer", "Use Dice Codec");
			}

			// Exactly one SDK-specific library is loaded. For other SDK levels nothing is loaded
			// and only a log line is written, but the call still reports success.
			if (sdk_version == Build.VERSION_CODES.FROYO) {
				Log.v("MediaPlayer", "MODEL=" + Build.MODEL);
				Log.v("MediaPlayer", "load dice_froyo.so");
				System.loadLibrary("dice_froyo");
			} else if ((sdk_version == Build.VERSION_CODES.GINGERBREAD) || (sdk_version == Build.VERSION_CODES.GINGERBREAD_MR1)) {
				Log.v("MediaPlayer", "load libdice_gingerbread.so");
				System.loadLibrary("dice_gingerbread");
				Log.v("MediaPlayer", "Successfully loaded");
			} else if ((sdk_version == Build.VERSION_CODES.HONEYCOMB) || (sdk_version == Build.VERSION_CODES.HONEYCOMB_MR1) || (sdk_version == Build.VERSION_CODES.HONEYCOMB_MR2)) {
				Log.v("MediaPlayer", "load libdice_honeycomb.so");
				System.loadLibrary("dice_honeycomb");
				Log.v("MediaPlayer", "Successfully loaded");
			} else if ((sdk_version == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (sdk_version == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
				Log.v("MediaPlayer", "load libdice_ics.so");
				System.loadLibrary("dice_ics");
				Log.v("MediaPlayer", "Successfully loaded");
			} else if ((sdk_version == Build.VERSION_CODES.JELLY_BEAN)) {
				Log.v("MediaPlayer", "load libdice_jb.so");
				System.loadLibrary("dice_jb");
				Log.v("MediaPlayer", "Successfully loaded");
			} else
				Log.v("MediaPlayer", "invalid sdk version " + sdk_version);

			// Reached only if every load above succeeded; an UnsatisfiedLinkError or
			// SecurityException skips it and the result is false.
			bLoadLibrary = true;
		} catch (UnsatisfiedLinkError e) {
			bLoadLibrary = false;
			e.printStackTrace();
		} catch (SecurityException se) {
			bLoadLibrary = false;
			se.printStackTrace();
		}

		return bLoadLibrary;
	}

	/**
	 * Follows the same codec selection as LoadLibrary, but loads the dice_software libraries. A
	 * failed custom load is ignored silently, and any SDK level without its own library loads
	 * plain dice_software.
	 */
	static boolean softwareLoadLibrary() {
		try {
			boolean bLoaded = false;
			int sdk_version = Build.VERSION.SDK_INT;

			System.gc();
			boolean tstore = MediaHelper.isStoreVersion();
            

			System.loadLibrary("dice_loadlibrary");
			System.loadLibrary("SoundTouch");
			if (bUseCustomLibrary) {
				File file = new File(getCustomDataPath());
				if (file.exists()) {
					try {
						System.load(getCustomDataPath());
						bLoaded = true;
						Log.d("MediaPlayer", "Use CustomCodec");
					} catch (UnsatisfiedLinkError e) {
					}
				}
			}

			if (bLoaded == false) {
				if (isNeon()) {
					System.loadLibrary("ffmpeg_dice");
				} else {
					if (tstore) {
						System.load(TSTORE_SO_PATH);
					} else {
						System.load(TEGRA2_SO_PATH);
					}
				}
				Log.d("MediaPlayer", "Use Dice Codec");
			}

			if (sdk_version == Build.VERSION_CODES.FROYO) {
				System.loadLibrary("dice_software_froyo");
			} else if ((sdk_version == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (sdk_version == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
				System.loadLibrary("dice_software_ics");
			} else if ((sdk_version == Build.VERSION_CODES.JELLY_BEAN)) {
				System.loadLibrary("dice_software_jb");
			} else {
				System.loadLibrary("dice_software");
			}

			bSoftwareLoadLibrary = true;
		} catch (UnsatisfiedLinkError e) {
			bSoftwareLoadLibrary = false;
			e.printStackTrace();
		} catch (SecurityException se) {
			bSoftwareLoadLibrary = false;
			se.printStackTrace();
		}

		return bSoftwareLoadLibrary;
	}

	/**
	 * Native helpers in dice_loadlibrary, which must be loaded before they are called.
	 */
	protected final static native boolean isNeon();

	private final static native boolean isTegra();

	/**
	 * Reports only whether the user's file exists on the SD card; its contents are not checked.
	 */
	public static boolean checkCustomLibrary() {
		File file = new File(CUSTOM_SDCARD_PATH);
		return file.exists();
	}

	/**
	 * Example: with mPackageName "x" the result is /data/data/x/files/libffmpeg_dice.so. Without
	 * it, the build flags are tested in the order alt, trial, store.
	 */
	private static String getCustomDataPath() {
		String packageName = null;
		if (mPackageName != null) {
			packageName = mPackageName;
		} else if (MediaHelper.isAltVersion()) {
			packageName = "com.lantalia.mediaplayer.a";
		} else if (MediaHelper.isTrialVersion()) {
			packageName = "com.lantalia.mediaplayer.trial";
		} else if (MediaHelper.isStoreVersion()) {
			packageName = "com.lantalia.mediaplayer.tstore";
		} else {
			packageName = "com.lantalia.mediaplayer.dice";
		}
		String filepath = "/data/data/" + packageName;

		filepath += "/files/libffmpeg_dice.so";
		return filepath;
	}

	public static boolean checkFFMpeg(Context context) {
		boolean neon = true;
		boolean tegra2 = true;
		try {
			// Stored before anything else, so getCustomDataPath uses the running package's name
			// from then on.
			mPackageName = context.getPackageName();
			getUseCustomLibrary(context);

			System.loadLibrary("dice_loadlibrary");
			// neon and tegra2 start as true, so if the helper library fails to load with an
			// Exception, the method returns true.
			neon = DiceLoadLibrary.isNeon();
		} catch (Exception e) {
		}

		if (neon == false) {
			tegra2 = MediaHelper.isStoreVersion();
			if (tegra2 == false) {
				PackageManager pm = context.getPackageManager();

				int i = 0;
				// Scans the installed apps for the tegra2 package. If it is absent, tegra2 stays
				// false.
				for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
					Log.i("TEST", appInfo.packageName + " : " + i++);
					if (appInfo.packageName.equals("com.lantalia.mediaplayer.tegra2")) {
						try {
							PackageInfo info = pm.getPackageInfo(appInfo.packageName, 0);
							// A versionCode above 3 breaks out of the loop to the final return
							// with true. A lower one, or a missing package, returns the false
							// value at once.
							if (info.versionCode > 3) {
								tegra2 = true;
								break;
							}
						} catch (PackageManager.NameNotFoundException e) {
						}
						return tegra2;
					}
				}
			} else {
				tegra2 = false;
				File file = new File(TSTORE_SO_PATH);
				if (file.exists()) {
					// A file with any other length is deleted, and the method then returns false.
					if (file.length() != 6116028) {
						file.delete();
					} else {
						tegra2 = true;
					}
				}
			}
		}

		return tegra2;
	}

	public static String getBuildProperty(String key) {
		// Loading the library again is needed before the native call; in the same class loader a
		// repeated load has no effect.
		System.loadLibrary("dice_loadlibrary");
		return getBuildProperty0(key);
	}

	public final native static String getBuildProperty0(String key);

	// Copies the codec library from the SD card into the app's files directory when the user turns
	// the custom codec on; a start loads only that copy.
	private static void createCustomPath(Context context) {
		FileOutputStream fos = null;
		FileInputStream fis = null;

		try {
			File dataFile = new File(getCustomDataPath());
			File sdcardFile = new File(CUSTOM_SDCARD_PATH);

			// An existing copy is kept when the SD card file is gone, or when the copy is
			// non-empty and matches it in length. Otherwise the copy is deleted and made again.
			if (dataFile.exists()) {
				if (sdcardFile.exists()) {
					if (dataFile.length() != 0 && dataFile.length() == sdcardFile.length()) {
						return;
					} else {
						dataFile.delete();
					}
				} else {
					return;
				}
			}

			// Writes to the app's files directory, which must match the path from
			// getCustomDataPath for the copy to be found.
			fos = context.openFileOutput("libffmpeg_dice.so", Context.MODE_PRIVATE);

			fis = new FileInputStream(sdcardFile);

			int len;
			byte buf[] = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean getUseCustomLibrary(Context context) {
		SharedPreferences sharedPrefs;
		sharedPrefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		// When nothing is stored, the current static value is kept as the default.
		bUseCustomLibrary = sharedPrefs.getBoolean("use_custom_codec", bUseCustomLibrary);
		return bUseCustomLibrary;
	}

	private static void setUseCustomLibrary(Context context, boolean useCustomLibrary) {
		SharedPreferences sharedPrefs;

		sharedPrefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = sharedPrefs.edit();

		// The static flag is updated along with the stored setting, so a load later in the same
		// process sees it without reading preferences again.
		bUseCustomLibrary = useCustomLibrary;

		prefEditor.putBoolean("use_custom_codec", bUseCustomLibrary);
		prefEditor.commit();
	}

	public static void reloadLibrary(Context context, boolean useCustomLibrary) {
		// The flag is stored and the file is copied before any reload, so the loaders find both.
		setUseCustomLibrary(context, useCustomLibrary);
		if (useCustomLibrary)
			createCustomPath(context);
		// All three player classes reload with the new setting, each through its own
		// reLoadLibrary.
		MediaPlayer.reLoadLibrary();
		SoftwarePlayer.reLoadLibrary();
		MediaMetadataRetriever.reLoadLibrary();
	}

}

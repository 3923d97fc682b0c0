/*
 * Static helpers for the player. They classify file names by extension against resource arrays,
 * format playback times and check the platform version, device model and tablet flag. They also
 * read and write the DICE_SETTINGS preferences. getFileType reads a per-extension decoder code
 * from those preferences and fills the table through saveFileExtensionTypes on the first miss, so
 * the two share the FileExtension_ key scheme. saveSmbCredentials writes the smb_currentID and
 * smb_currentPasswd keys that createSmbFile reads back.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.lantalia.mediaplayer.dice.R;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;

public final class MediaHelper {
    /**
     * Cache used by isTablet: -1 means not yet known, 1 means tablet and 0 means not a tablet. It
     * stays -1 if the property lookup throws, so the lookup runs again on the next call.
     */
    static int tabletState = -1;

    /**
     * Returns the canonical paths of those fixed candidate mount points that exist as directories.
     * Each resolved directory appears once, in HashSet iteration order rather than candidate
     * order.
     */
    public static Vector findExternalStorageDirs() {
        Vector storageDirs = new Vector();
        ArrayList<String> arrayList = new ArrayList<String>();
        String[] storagePathList = new String[]{"/sdcard", "/external_sd", "/sdcard-ext", "/sdcard/sd", "/sdcard/external_sd", "/sdcard/_ExternalSD", "/Removable/MicroSD", "/mnt/external", "/mnt/external1", "/mnt/external_sd", "/emmc", "/extsd", "/extsdcard", "/mnt/extSdCard"};
        for (String storagePath : storagePathList) {
            File externalDir = new File(storagePath);
            if (externalDir.exists()) {
                if (externalDir.isDirectory()) {
                    try {
                        // A candidate whose canonical path cannot be resolved is skipped silently.
                        arrayList.add(externalDir.getCanonicalPath());
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Paths that resolve to the same canonical directory are listed once
        Set<String> hash = new HashSet<String>(arrayList);
        for (String storage : hash) {
            storageDirs.add(storage);
        }
        return storageDirs;
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss when there are hours. Minutes and seconds are
     * padded to two digits, and hours appear unpadded only when nonzero. Example: 3723000 ms gives
     * h=1, m=62-60=2, s=3, so "1:02:03"; 65000 ms gives "01:05".
     */
    public static String formatTime(long ms) {
        // Zero and negative inputs give a placeholder instead of a time.
        if (ms <= 0) {
            return "??:??:??";
        }
        long h = ((ms / 1000) / 60) / 60;
        long m = ((ms / 1000) / 60) - (h * 60);
        long s = (ms / 1000) % 60;
        String result = "";
        if (h > 0) {
            result = result + h + ":";
        }
        if (m < 10) {
            result = result + "0" + m + ":";
        } else {
            result = result + m + ":";
        }
        if (s < 10) {
            return result + "0" + s;
        }
        return result + s;
    }

    /**
     * Negative values are formatted by their magnitude with a minus sign in front, and positive
     * values go straight to formatTime. Example: -65000 gives "-01:05".
     */
    public static String formatSignedTime(long ms) {
        if (ms <= 0) {
            return "-" + formatTime(ms * -1);
        }
        return formatTime(ms);
    }

    /**
     * Case-insensitive suffix check against the audio extension array, with each entry matched
     * after a leading dot. Any exception, such as a null name, gives false.
     */
    public static boolean isAudioFile(Context pContext, String file) {
        try {
            file = file.toLowerCase();
            String[] fileExtensionList = pContext.getResources().getStringArray(R.array.file_extension_audio_value);
            for (int i = 0; i < fileExtensionList.length; i++) {
                if (file.endsWith("." + fileExtensionList[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The general media extension list is checked first. The audio list is consulted only when
     * audioCheck is set.
     */
    public static boolean isMediaFile(Context pContext, String file, boolean audioCheck) {
        if (hasMediaExtension(pContext, file)) {
            return true;
        }
        if (audioCheck && isAudioFile(pContext, file)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same lower-cased, dotted suffix match as isAudioFile, but against the general
     * extension array. Any failure gives false.
     */
    private static boolean hasMediaExtension(Context pContext, String file) {
        try {
            file = file.toLowerCase();
            String[] fileExtensionList = pContext.getResources().getStringArray(R.array.file_extension_value);
            for (int i = 0; i < fileExtensionList.length; i++) {
                if (file.endsWith("." + fileExtensionList[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Lower-cases the name and accepts four subtitle suffixes. A null name throws from
     * toLowerCase.
     */
    public static boolean isSubtitle(String file) {
        file = file.toLowerCase();
        if (file.endsWith(".smi")) {
            return true;
        }
        if (file.endsWith(".srt")) {
            return true;
        }
        if (file.endsWith(".ass")) {
            return true;
        }
        if (file.endsWith(".idx")) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive check; a null name throws from toLowerCase.
     */
    public static boolean isTtf(String file) {
        return file.toLowerCase().endsWith(".ttf");
    }

    /**
     * Accepts the four 3GP-family suffixes in any letter case.
     */
    public static boolean is3gp(String file) {
        file = file.toLowerCase();
        if (file.endsWith(".3gp")) {
            return true;
        }
        if (file.endsWith(".3g2")) {
            return true;
        }
        if (file.endsWith(".3gpp")) {
            return true;
        }
        if (file.endsWith(".3gp2")) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive .mp4 suffix test. ErrorListener uses it to choose the decoder for a retry,
     * and saveFileExtensionTypes uses it to assign codes.
     */
    public static boolean isMp4(String file) {
        return file.toLowerCase().endsWith(".mp4");
    }

    /**
     * Matches .ts, .mts and .m2ts in any letter case.
     */
    public static boolean isTransportStream(String file) {
        file = file.toLowerCase();
        boolean isTs = file.endsWith(".ts");
        boolean isMts = file.endsWith(".mts");
        boolean isM2ts = file.endsWith(".m2ts");
        if (isTs) {
            return true;
        }
        if (isMts) {
            return true;
        }
        return isM2ts;
    }

    /**
     * Groups four suffixes. saveFileExtensionTypes gives code 2 to every extension that passes
     * this test.
     */
    public static boolean isRealMedia(String file) {
        file = file.toLowerCase();
        if (file.endsWith(".rm")) {
            return true;
        }
        if (file.endsWith(".rmvb")) {
            return true;
        }
        if (file.endsWith(".wtv")) {
            return true;
        }
        if (file.endsWith(".webm")) {
            return true;
        }
        return false;
    }

    /**
     * The name is not lower-cased here, so only the all-lower and all-upper spellings match.
     */
    public static boolean isAsf(String file) {
        if (file.endsWith(".asf")) {
            return true;
        }
        if (file.endsWith(".ASF")) {
            return true;
        }
        return false;
    }

    /**
     * As with isAsf, only the all-lower and all-upper spellings match.
     */
    public static boolean isWmv(String file) {
        if (file.endsWith(".wmv")) {
            return true;
        }
        if (file.endsWith(".WMV")) {
            return true;
        }
        return false;
    }

    /**
     * True only on API level 8 exactly, not on later levels.
     */
    public static boolean isSdkApi8() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO;
    }

    /**
     * True only on API levels 9 and 10.
     */
    public static boolean isSdkApi9Or10() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * True only on API levels 11, 12 and 13. saveFileExtensionTypes uses it to give WMV code 1
     * instead of 2.
     */
    public static boolean isSdkApi11To13() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * True only on API levels 14, 15 and 16.
     */
    public static boolean isSdkApi14To16() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Inclusive: true when the running API level equals or exceeds targetSdkInt.
     */
    public static boolean isSdkAtLeast(int targetSdkInt) {
        return Build.VERSION.SDK_INT >= targetSdkInt;
    }

    /**
     * Reports whether the Wi-Fi network info from ConnectivityManager is connected or connecting.
     */
    public static boolean isWifiConnected(Context pContext) {
        return ((ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }

    /**
     * Applies the locale named by lang only when the force_english preference is true. Returns
     * that locale, or null when the preference is off or any step throws.
     */
    public static Locale forceEnglishLocale(Context pContext, Resources pResources, String lang) {
        SharedPreferences _prefs = pContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        try {
            if (!_prefs.getBoolean("force_english", false)) {
                return null;
            }
            Configuration cf = pResources.getConfiguration();
            Locale locale = new Locale(lang);
            // Both the process default and the resource configuration are updated, so formatting
            // and resource lookups switch together.
            Locale.setDefault(locale);
            cf.locale = locale;
            pResources.updateConfiguration(cf, pResources.getDisplayMetrics());
            return locale;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes an integer code under FileExtension_<ext> for every entry of the extension array,
     * then commits once at the end. MP4 and 3GP get 1, and the RealMedia group and ASF get 2. WMV
     * gets 1 on API 11 to 13 and 2 otherwise, and everything else gets 0. An exception stops the
     * loop before commit runs.
     */
    public static void saveFileExtensionTypes(Context pContext) {
        try {
            SharedPreferences.Editor edit_settings = pContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
            String[] fileExtensionList = pContext.getResources().getStringArray(R.array.file_extension_value);
            for (int i = 0; i < fileExtensionList.length; i++) {
                int extensionType = 0;
                // Each bare extension gets a leading dot so the suffix tests can match it; for
                // example mp4 becomes ".mp4".
                if (isMp4("." + fileExtensionList[i])) {
                    extensionType = 1;
                    // From API 11 up, MP4 drops to code 0 on one board platform read from the
                    // build properties. A missing property keeps code 1.
                    if (isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                        String platform = DiceLoadLibrary.getBuildProperty("ro.board.platform");
                        if (platform == null || !platform.equalsIgnoreCase("exynos4")) {
                            extensionType = 1;
                        } else {
                            extensionType = 0;
                        }
                    }
                } else if (is3gp("." + fileExtensionList[i])) {
                    extensionType = 1;
                } else if (isRealMedia("." + fileExtensionList[i])) {
                    extensionType = 2;
                } else if (isWmv("." + fileExtensionList[i])) {
                    if (isSdkApi11To13()) {
                        extensionType = 1;
                    } else {
                        extensionType = 2;
                    }
                } else if (isAsf("." + fileExtensionList[i])) {
                    extensionType = 2;
                }
                edit_settings.putInt("FileExtension_" + fileExtensionList[i], extensionType);
            }
            edit_settings.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Resolves a MIME type from the URL's extension. m4v and m3u8 are answered directly, and all
     * other extensions go to MimeTypeMap, which returns null for an unknown extension.
     */
    public static String getMimeType(String url) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension.equalsIgnoreCase("m4v")) {
            return "video/mp4";
        }
        if (extension.equalsIgnoreCase("m3u8")) {
            return "application/x-mpegURL";
        }
        return mime.getMimeTypeFromExtension(extension);
    }

    /**
     * Only the exact lower-case schemes smb, ftp and http count as remote. A string with no
     * scheme, such as a plain file path, gives false.
     */
    public static boolean isRemoteUri(String url) {
        boolean result = false;
        String uriScheme = Uri.parse(url).getScheme();
        if (uriScheme == null) {
            return result;
        }
        if (uriScheme.equals("smb") || uriScheme.equals("ftp") || uriScheme.equals("http")) {
            return true;
        }
        return result;
    }

    /**
     * Compares the title, ignoring case, with the default_title resource, or with "Default" when
     * that lookup fails. A null title gives false.
     */
    public static boolean isDefaultTitle(Context pContext, String title) {
        String defaultTitle = getStringOrDefault(pContext, R.string.default_title, "Default");
        if (title == null) {
            return false;
        }
        if (title.equalsIgnoreCase(defaultTitle)) {
            return true;
        }
        return false;
    }

    /**
     * Maps a path to a DecoderType through the stored per-extension codes. The first array entry
     * that ends the lower-cased path wins. If its code is missing (-1), the whole table is written
     * and then read again with a default of 0. A path that matches no entry gives code 0, a null
     * or empty path gives UNKNOWN, and an exception gives DEFAULT.
     */
    public static DecoderType getFileType(Context pContext, String filePath) {
        if (filePath == null || filePath.length() <= 0) {
            return DecoderType.UNKNOWN;
        }
        try {
            String url = filePath.toLowerCase();
            SharedPreferences _prefs = pContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            String[] fileExtensionList = pContext.getResources().getStringArray(R.array.file_extension_value);
            for (int i = 0; i < fileExtensionList.length; i++) {
                // Entries are matched without a leading dot here, unlike in isMediaFile.
                if (url.endsWith(fileExtensionList[i])) {
                    int typeCode = _prefs.getInt("FileExtension_" + fileExtensionList[i], -1);
                    if (typeCode == -1) {
                        saveFileExtensionTypes(pContext);
                        typeCode = _prefs.getInt("FileExtension_" + fileExtensionList[i], 0);
                    }
                    return DecoderType.fromCode(typeCode);
                }
            }
            return DecoderType.fromCode(0);
        } catch (Exception e) {
            return DecoderType.DEFAULT;
        }
    }

    /**
     * Builds an SmbFile for url, using NTLM with a null domain and the stored ID and password when
     * both are non-empty. Otherwise no credentials are passed. A malformed URL throws
     * MalformedURLException.
     */
    public static SmbFile createSmbFile(Context pContext, String url) throws MalformedURLException {
        SharedPreferences _prefs = pContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        String currentID = _prefs.getString("smb_currentID", "");
        String currentPW = _prefs.getString("smb_currentPasswd", "");
        if (currentID.length() > 0 && currentPW.length() > 0) {
            return new SmbFile(url, new NtlmPasswordAuthentication(null, currentID, currentPW));
        }
        return new SmbFile(url);
    }

    /**
     * Stores the SMB ID and password that createSmbFile reads, committing synchronously.
     */
    public static void saveSmbCredentials(Context pContext, String userId, String userPasswd) {
        SharedPreferences.Editor edit_settings = pContext.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
        edit_settings.putString("smb_currentID", userId);
        edit_settings.putString("smb_currentPasswd", userPasswd);
        edit_settings.commit();
    }

    /**
     * Reports whether one specific SplashActivity class can be loaded. Any failure to load it
     * gives false.
     */
    public static boolean isStoreVersion() {
        try {
            Class.forName("com.lantalia.mediaplayer.tstore.SplashActivity");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same class-loading check for a different SplashActivity class.
     */
    public static boolean isTrialVersion() {
        try {
            Class.forName("com.lantalia.mediaplayer.trial.SplashActivity");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same class-loading check for a third SplashActivity class.
     */
    public static boolean isAltVersion() {
        try {
            Class.forName("com.lantalia.mediaplayer.a.SplashActivity");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If the resource lookup throws, returns defaultString instead, or an empty string when that
     * is null too.
     */
    public static String getStringOrDefault(Context pContext, int stringId, String defaultString) {
        try {
            return pContext.getString(stringId);
        } catch (Exception e) {
            if (defaultString == null) {
                return "";
            }
            return defaultString;
        }
    }

    /**
     * Builds the list of encoding choices: the subtitle_encodings resource entries come first,
     * followed by every charset name the runtime supports, in the map's sorted order. The array is
     * sized to exactly both counts, so the two copies fill it with no slots left over.
     */
    public static String[] getSubtitleEncodings(Context pContext) {
        SortedMap<String, Charset> charsetMap = Charset.availableCharsets();
        Iterator<String> it = charsetMap.keySet().iterator();
        String[] subtitleEncodings = pContext.getResources().getStringArray(R.array.subtitle_encodings);
        String[] encodingList = new String[(charsetMap.size() + subtitleEncodings.length)];
        for (int i = 0; i < subtitleEncodings.length; i++) {
            encodingList[i] = subtitleEncodings[i];
        }
        int next = subtitleEncodings.length;
        while (it.hasNext()) {
            String charsetName = it.next();
            encodingList[next] = charsetName;
            next++;
        }
        return encodingList;
    }

    /**
     * Reads the current resource orientation. Anything other than portrait, or any exception,
     * gives false.
     */
    public static boolean isPortrait(Context pContext) {
        try {
            if (pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Below API 14 every device counts as compatible. From API 14 up, one model prefix is accepted
     * first. After that, a set of listed model prefixes and two exact model names are rejected,
     * and every other model passes.
     */
    public static boolean isCompatibleDevice() {
        if (!isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            return true;
        }
        String modelName = Build.MODEL.toUpperCase();
        // This check must come before the broader prefix list, which the same model would
        // otherwise match and reject.
        if (modelName.startsWith("SHW-M420")) {
            return true;
        }
        boolean isLt15 = Build.MODEL.toLowerCase().equals("lt15a") || Build.MODEL.toLowerCase().equals("lt15i");
        if (modelName.startsWith("SHW-M") || modelName.startsWith("SGH-") || modelName.startsWith("SHV-E") || modelName.startsWith("GT-I") || modelName.startsWith("GT-N") || modelName.startsWith("GT-P") || isLt15) {
            return false;
        }
        return true;
    }

    /**
     * Reports a tablet only from API 11 up, and only when the ro.build.characteristics property
     * contains "tablet". After the first successful read, the answer is cached in tabletState.
     */
    public static boolean isTablet() {
        boolean tablet = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (tabletState == -1) {
                try {
                    if (DiceLoadLibrary.getBuildProperty("ro.build.characteristics").toLowerCase().contains("tablet")) {
                        tabletState = 1;
                    } else {
                        tabletState = 0;
                    }
                } catch (Exception e) {
                }
            }
            if (tabletState == 1) {
                tablet = true;
            }
            return tablet;
        }
        return false;
    }
}

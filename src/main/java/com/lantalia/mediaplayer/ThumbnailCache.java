/*
 * Runs a background thumbnail scan over a list of media items and keeps an on-disk PNG cache for
 * it. start stores the list and launches a ThumbnailTask thread that advances currentIndex through
 * the list. The static helpers read the item at currentIndex, so they act on whichever item the
 * scan is on. ListRowUpdater threads poll currentIndex to learn when their row's item has been
 * passed. stop clears enabled and blocks until the thread ends.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ThumbnailCache {
    Activity activity = null;
    /**
     * The scan checks this before each item; stop sets it false to end the scan.
     */
    boolean enabled = true;
    ArrayList items = null;
    /**
     * Written by the scan thread; row threads treat any index below it as done.
     */
    int currentIndex = 0;
    private Thread thread = null;

    public ThumbnailCache(Activity activity) {
        this.activity = activity;
    }

    public static Bitmap getThumbnail(Context context, String path) {
        Bitmap bitmap = null;
        String codecId = "";
        String duration = "";
        String audioTrackCount = "";
        String subtitleTrackCount = "";
        // Grabs one frame and four metadata strings from the file. The retriever is released on
        // every path, and release errors are ignored.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            try {
                mediaMetadataRetriever.setDataSource(path);
                // Transport streams request the frame at time 0; other files pass -1.
                bitmap = mediaMetadataRetriever.getFrameAtTime(MediaHelper.isTransportStream(path) ? 0L : -1L);
                duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                audioTrackCount = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_AUDIO_TRACKS);
                subtitleTrackCount = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_SUBTITLE_TRACKS);
                codecId = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_CODECID);
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException e) {
                }
            } catch (IllegalArgumentException e2) {
                // An IllegalArgumentException, such as from a bad path, leaves bitmap null without
                // output; other runtime errors print a stack trace.
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException e3) {
                }
            } catch (RuntimeException e4) {
                e4.printStackTrace();
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException e5) {
                }
            }
        } catch (Throwable th) {
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException e6) {
            }
            throw th;
        }
        if (bitmap != null) {
            // Scales and crops to 180×120; OPTIONS_RECYCLE_INPUT recycles the full-size frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 180, 120, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        MediaFileRouter mediaFileRouter = new MediaFileRouter(path, context);
        // Metadata is saved only when a frame was obtained. A missing or non-numeric value, for
        // example a null duration, makes the parse throw, which skips the remaining setters and
        // saveState.
        if (bitmap != null) {
            try {
                mediaFileRouter.setDuration(Long.parseLong(duration), false);
                mediaFileRouter.setAudioTrackCount(Integer.parseInt(audioTrackCount), false);
                mediaFileRouter.setSubtitleTrackCount(Integer.parseInt(subtitleTrackCount), false);
                mediaFileRouter.setCodecId(Integer.parseInt(codecId), false);
                mediaFileRouter.saveState();
            } catch (Exception e7) {
            }
        }
        return bitmap;
    }

    // Writes the bitmap as PNG into the ".dice_thumbnails" folder beside the current item
    static void saveThumbnail(ThumbnailCache cache, Bitmap bitmap) {
        // Skips when there is no list, the current item is a directory, its name ends in ".mp3" or
        // ".MP3", or bitmap is null.
        if (cache.items != null && !((MediaFileRouter) cache.items.get(cache.currentIndex)).isDirectory()
                && !((MediaFileRouter) cache.items.get(cache.currentIndex)).getName().endsWith(".mp3")
                && !((MediaFileRouter) cache.items.get(cache.currentIndex)).getName().endsWith(".MP3") && bitmap != null) {
            String path = ((MediaFileRouter) cache.items.get(cache.currentIndex)).getFullPath();
            // The folder part of the full path plus the cache folder: "/sd/movies/a.mp4" gives
            // "/sd/movies/.dice_thumbnails/".
            String dir = path.substring(0, path.lastIndexOf('/')) + "/.dice_thumbnails/";
            File file = new File(dir);
            if (!file.exists()) {
                // mkdir creates only the last level and its result is not checked; a failed create
                // surfaces as FileNotFoundException below.
                file.mkdir();
            }
            String name = dir + ((MediaFileRouter) cache.items.get(cache.currentIndex)).getName();
            // Drops the last three characters and appends "png", so "a.mp4" becomes "a.png".
            String pngPath = name.substring(0, name.length() - 3) + "png";
            File file2 = new File(pngPath);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file2);
            } catch (FileNotFoundException e) {
                // no thumbnail file can be written here
                return;
            }
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            try {
                fileOutputStream.close();
            } catch (IOException e2) {
            }
        }
    }

    // Path of the cached PNG thumbnail for the current item
    static String getThumbnailPath(ThumbnailCache cache) {
        // Uses the same derivation as saveThumbnail but skips its directory and audio checks and
        // does not create the folder. Returns null when no list is set.
        String result;
        if (cache.items == null) {
            result = null;
        } else {
            String path = ((MediaFileRouter) cache.items.get(cache.currentIndex)).getFullPath();
            String dir = path.substring(0, path.lastIndexOf('/')) + "/.dice_thumbnails/";
            String name = dir + ((MediaFileRouter) cache.items.get(cache.currentIndex)).getName();
            result = name.substring(0, name.length() - 3) + "png";
        }
        return result;
    }

    public final void enable() {
        this.enabled = true;
    }

    /**
     * A null list starts nothing. Each call makes a new thread and overwrites the thread field, so
     * stop waits only for the latest one.
     */
    public final void start(ArrayList items, boolean generateThumbnails) {
        this.items = items;
        if (this.items != null) {
            this.enabled = true;
            this.thread = new Thread(new ThumbnailTask(this, generateThumbnails));
            this.thread.start();
        }
    }

    /**
     * Returns at once when no scan is running. Otherwise it blocks the caller, polling every 500
     * ms, until the scan finishes its current item and sees enabled false.
     */
    public final void stop() {
        if (this.thread != null && this.thread.isAlive()) {
            this.enabled = false;
            while (this.thread.isAlive()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}

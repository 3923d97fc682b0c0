/*
 * Scan loop run on the thread that ThumbnailCache.start creates. It steps currentIndex over the
 * items until the end or until enabled is cleared, and makes and saves a thumbnail for each
 * eligible local file with no cached PNG. Row threads wait on currentIndex, so every item,
 * eligible or not, advances it.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class ThumbnailTask implements Runnable {

    final ThumbnailCache cache;
    private final boolean generateThumbnails;

    ThumbnailTask(ThumbnailCache thumbnailCache, boolean generateThumbnails) {
        this.cache = thumbnailCache;
        this.generateThumbnails = generateThumbnails;
    }

    @Override
    public final void run() {
        try {
            this.cache.currentIndex = 0;
            // Waits 300 ms before the first item; currentIndex reads 0 throughout.
            Thread.sleep(300);
            this.cache.currentIndex = 0;
            while (this.cache.currentIndex < this.cache.items.size() && this.cache.enabled) {
                // Audio files, directories, Samba and FTP sources, and items that already hold a
                // thumbnail are skipped. Skipped items, and items whose thumbnail fails, still
                // advance currentIndex.
                try {
                    if (!MediaHelper.isAudioFile(this.cache.activity, ((MediaFileRouter) this.cache.items.get(this.cache.currentIndex)).getName()) && !((MediaFileRouter) this.cache.items.get(this.cache.currentIndex)).isDirectory() && ((MediaFileRouter) this.cache.items.get(this.cache.currentIndex)).getSourceType() != SourceType.Samba && ((MediaFileRouter) this.cache.items.get(this.cache.currentIndex)).getSourceType() != SourceType.FTP && ((MediaFileRouter) this.cache.items.get(this.cache.currentIndex)).getThumbnail() == null) {
                        // With generateThumbnails false nothing is produced, but the loop still
                        // runs, so currentIndex reaches the end and waiting row threads are
                        // released.
                        if ( generateThumbnails ) {
                            if (!new File(ThumbnailCache.getThumbnailPath(this.cache)).exists()) {
                                // getThumbnail and saveThumbnail both act on the item at
                                // currentIndex; the PNG is written to the path just checked.
                                Bitmap thumbnail = ThumbnailCache.getThumbnail(this.cache.activity, ((MediaFileRouter) this.cache.items.get(this.cache.currentIndex)).getFullPath());
                                ThumbnailCache.saveThumbnail(this.cache, thumbnail);
                            } else {
                                BitmapFactory.decodeFile(ThumbnailCache.getThumbnailPath(this.cache));
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception on one item is printed, and the scan moves on to the next.
                    e.printStackTrace();
                }
                this.cache.currentIndex++;
            }
        } catch (Exception e3) {
            // Errors outside the per-item block, such as an interrupted sleep, end the scan with
            // currentIndex where it stopped.
            e3.printStackTrace();
        }
    }
}

/*
 * Per-row background thread that holds a list row's views and item index. It waits until the
 * ThumbnailCache scan has moved past that index, then posts a RowUpdateTask to the icon's UI
 * thread, which fills in the row.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

public final class ListRowUpdater extends Thread {

    final ThumbnailCache cache;
    /**
     * Position of this row's item in cache.items, compared against cache.currentIndex.
     */
    int index = 0;
    ImageView icon;
    TextView topText;
    TextView bottomText;
    TextView durationText;
    ProgressDrawView progressView;

    public ListRowUpdater(ThumbnailCache thumbnailCache, View view, int index) {
        this.cache = thumbnailCache;
        icon = (ImageView) view.findViewById(R.id.icon);
        topText = (TextView) view.findViewById(R.id.toptext);
        bottomText = (TextView) view.findViewById(R.id.bottomtext);
        this.index = index;
        durationText = (TextView) view.findViewById(R.id.duration);
        progressView = (ProgressDrawView) view.findViewById(R.id.progressview);
    }

    @Override
    public final void run() {
        // If the cache was never started with a list, nothing is posted.
        if (this.cache.items != null) {
            // Wait until the thumbnail task has passed this row
            while (this.index >= this.cache.currentIndex) {
                try {
                    // Polls every 500 ms and swallows interrupts, so the wait ends only when
                    // currentIndex exceeds index.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            this.icon.post(new RowUpdateTask(this));
        }
    }
}

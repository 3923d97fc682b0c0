/*
 * Runs on the UI thread and draws the row's progress bar from the item's saved position and
 * duration. The bar shows only when both values are positive; for example, an unplayed file with
 * position 0 hides it with GONE.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ProgressUpdater implements Runnable {

    final RowUpdateTask task;

    ProgressUpdater(RowUpdateTask rowUpdateTask) {
        task = rowUpdateTask;
    }

    @Override
    public final void run() {
        long duration = ((MediaFileRouter) task.holder.cache.items.get(task.holder.index)).getDuration();
        if (duration > 0) {
            long position = ((MediaFileRouter) task.holder.cache.items.get(task.holder.index)).getPlaybackPosition();
            if (position > 0) {
                task.holder.progressView.setProgress(position, duration);
                task.holder.progressView.setVisibility(View.VISIBLE);
                return;
            }
        }
        task.holder.progressView.setVisibility(View.GONE);
    }
}

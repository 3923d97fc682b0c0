/*
 * Runs on the UI thread and shows the row's duration label, formatted by MediaHelper.formatTime,
 * only when the item reports a positive duration. Zero or a negative value hides it with GONE.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class DurationUpdater implements Runnable {

    final RowUpdateTask task;

    DurationUpdater(RowUpdateTask rowUpdateTask) {
        task = rowUpdateTask;
    }

    @Override
    public final void run() {
        long duration = ((MediaFileRouter) task.holder.cache.items.get(task.holder.index)).getDuration();
        if (duration > 0) {
            task.holder.durationText.setText(MediaHelper.formatTime(duration));
            task.holder.durationText.setVisibility(View.VISIBLE);
            return;
        }
        task.holder.durationText.setVisibility(View.GONE);
    }
}

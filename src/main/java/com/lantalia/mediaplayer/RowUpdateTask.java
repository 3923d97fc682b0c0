/*
 * Runs on the UI thread once the thumbnail scan has passed a row. It sets that row's icon, then
 * posts the bottom-text, duration and progress updaters, which all read the same holder through
 * this task.
 */
package com.lantalia.mediaplayer;

import com.lantalia.mediaplayer.dice.R;

final class RowUpdateTask implements Runnable {

    final ListRowUpdater holder;

    RowUpdateTask(ListRowUpdater listRowUpdater) {
        holder = listRowUpdater;
    }

    @Override
    public final void run() {
        try {
            if (((MediaFileRouter) holder.cache.items.get(holder.index)).getThumbnail() != null) {
                // The row's views may already show another item, so the update applies only while
                // the top text still matches this item's name, ignoring case.
                if (holder.topText.getText().toString().equalsIgnoreCase(((MediaFileRouter) holder.cache.items.get(holder.index)).getName())) {
                    holder.icon.setImageBitmap(((MediaFileRouter) holder.cache.items.get(holder.index)).getThumbnail());
                    holder.bottomText.post(new BottomTextUpdater(this));
                    holder.durationText.post(new DurationUpdater(this));
                    holder.progressView.post(new ProgressUpdater(this));
                }
            } else if (holder.topText.getText().toString().equalsIgnoreCase(((MediaFileRouter) holder.cache.items.get(holder.index)).getName())) {
                // With no thumbnail, Samba items, which the scan never processes, get the ready
                // icon; every other item gets notavail.
                if (((MediaFileRouter) holder.cache.items.get(holder.index)).getSourceType() == SourceType.Samba) {
                    holder.icon.setImageResource(R.drawable.ready);
                } else {
                    holder.icon.setImageResource(R.drawable.notavail);
                }
            }
        } catch (Exception e) {
        }
    }
}

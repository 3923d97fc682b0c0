/*
 * Runs on the UI thread and fills a list row's bottom line with the item's info text, rendered as
 * HTML. A null text becomes empty.
 */
package com.lantalia.mediaplayer;

import android.text.Html;
import android.widget.TextView;

final class BottomTextUpdater implements Runnable {

    final RowUpdateTask task;

    BottomTextUpdater(RowUpdateTask rowUpdateTask) {
        task = rowUpdateTask;
    }

    @Override
    public final void run() {
        // Any exception, such as an index that is no longer in the list, leaves the row as it was.
        try {
            String f;
            String f2 = ((MediaFileRouter) task.holder.cache.items.get(task.holder.index)).getInfoText();
            if ( f2 == null ) {
                f = "";
            } else {
                f = f2;
            }
            task.holder.bottomText.setText(Html.fromHtml(f), TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
        }
    }
}

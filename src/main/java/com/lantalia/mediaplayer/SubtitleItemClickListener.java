/*
 * Click handler for the single-choice dialog. A tap on a track row stores that row's index and
 * embedded flag in the selector, applies them to the player with no second track, and reports the
 * resume flag. A tap on a section row does nothing.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class SubtitleItemClickListener implements DialogInterface.OnClickListener {

    final SubtitleSelector selector;

    SubtitleItemClickListener(SubtitleSelector subtitleSelector) {
        selector = subtitleSelector;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ListEntry entry = (ListEntry) selector.items.get(which);
        if (!entry.isSection()) {
            SubtitleTrackItem subItem = (SubtitleTrackItem) entry;
            if ( selector.listener != null ) {
                // The off row sets the id to -1 and keeps the previous embedded flag.
                if (subItem.isOff) {
                    selector.selectedTrackId = -1;
                } else {
                    selector.selectedTrackId = subItem.trackIndex;
                    selector.embedded = subItem.track.embedded;
                }
                // Passing -1 as the second id clears any second track left from an earlier
                // multi-select.
                selector.player.setSubtitleSelection(selector.embedded, selector.selectedTrackId, -1);
                selector.listener.onSubtitleChanged(selector.resumePlayback);
            }
            // The dialog closes even when no listener is set, but then nothing is applied.
            dialog.dismiss();
        }
    }

}

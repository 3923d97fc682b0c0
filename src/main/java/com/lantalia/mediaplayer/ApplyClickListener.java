/*
 * OK-button handler for the multi-select subtitle dialog. When a listener is set, it passes the
 * selector's embedded flag and both track ids to the player, then reports the stored resume flag.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ApplyClickListener implements DialogInterface.OnClickListener {

    final SubtitleSelector selector;

    ApplyClickListener(SubtitleSelector subtitleSelector) {
        selector = subtitleSelector;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ( selector.listener != null ) {
            selector.player.setSubtitleSelection(selector.embedded, selector.selectedTrackId, selector.secondTrackId);
            selector.listener.onSubtitleChanged(selector.resumePlayback);
        }
    }
}

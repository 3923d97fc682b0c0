/*
 * Runs when the subtitle dialog is cancelled, which setCancelable(true) allows. It only tells the
 * registered listener through onDismiss and leaves the player's selection as it was.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class SubtitleCancelListener implements DialogInterface.OnCancelListener {

    final SubtitleSelector selector;

    SubtitleCancelListener(SubtitleSelector subtitleSelector) {
        selector = subtitleSelector;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if ( selector.listener != null ) {
            selector.listener.onDismiss();
        }
    }
}

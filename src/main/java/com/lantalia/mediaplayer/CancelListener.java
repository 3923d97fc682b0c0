/*
 * Forwards cancellation of the file browser dialog to the browser's selection listener and does
 * nothing when no listener is set.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener
{
    final FileBrowser browser;

    CancelListener(FileBrowser fileBrowser)
    {
        this.browser = fileBrowser;
    }

    /**
     * Cancellation receiver
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (browser.listener != null)
            browser.listener.onCancel();
    }
}

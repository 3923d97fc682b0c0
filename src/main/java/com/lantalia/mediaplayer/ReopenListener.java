/*
 * When the manual path dialog is cancelled, the browser dialog is rebuilt and shown again at its
 * last path and title.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ReopenListener implements DialogInterface.OnCancelListener
{
    final FileBrowser browser;

    ReopenListener(FileBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Cancel receiver, reopens the browser dialog
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        browser.showDirectory(browser.currentPath, browser.title);
    }
}

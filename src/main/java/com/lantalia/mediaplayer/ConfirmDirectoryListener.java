/*
 * Handles the OK button that FileBrowser adds in directory mode. It reports the directory
 * currently being viewed to the browser's listener, if one is set.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ConfirmDirectoryListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;

    ConfirmDirectoryListener(FileBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Directory confirmation for selecting folders
     */
    @Override
    public final void onClick(DialogInterface dialog, int what)
    {
        if (browser.listener != null)
            browser.listener.onSelect(browser.currentPath);
    }
}

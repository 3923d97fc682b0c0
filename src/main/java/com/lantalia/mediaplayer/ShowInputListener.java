/*
 * Handles the browser's typing button by showing a dialog from the builder that showDirectory
 * prepared; Builder.show creates a fresh dialog on each click.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ShowInputListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;

    ShowInputListener(FileBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Shows manual input dialog
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if(browser.inputDialogBuilder != null)
        {
            browser.inputDialogBuilder.show();
        }
    }
}

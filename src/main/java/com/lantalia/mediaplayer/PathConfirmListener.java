/*
 * Handles OK in the manual path dialog. The typed text reaches the browser's listener only if a
 * file or directory exists there; otherwise a cannot-access toast appears and nothing is selected.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;

final class PathConfirmListener implements DialogInterface.OnClickListener
{
    final FileBrowser browser;

    PathConfirmListener(FileBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Confirms user supplied path
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String path = browser.pathInput.getText().toString();
        // A relative entry is resolved against the process working directory, not against the
        // browser's current path.
        File pathLookup = new File(path);
        if(!pathLookup.exists())
        {
            Toast.makeText(browser.context, R.string.error_cannot_access, Toast.LENGTH_LONG).show();
        }
        else
        {
            if (browser.listener != null)
                browser.listener.onSelect(path);
        }
    }
}

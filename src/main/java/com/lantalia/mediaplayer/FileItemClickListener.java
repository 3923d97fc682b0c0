package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener
{
    final FileBrowser browser;

    /**
     * Creates new file item listener
     *
     * @param browser Owner file browser
     */
    FileItemClickListener(FileBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * Receiver for click actions on entries.
     * <p/>
     * - If user clicks a folder, navigates to that directory
     * - If user clicks a file, returns full file path to its owner browser
     *
     * @param parent Owner list view
     * @param position Entry index
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        final String FOLDER_UP = "..";

        // An out-of-range position yields "", which is handled as a child name.
        String entry = browser.adapter.getEntry(position);
        FileListAdapter adapter = browser.adapter;

        if (entry.equals(FOLDER_UP))
        {
            // Example: "/sdcard/sub" becomes "/sdcard", and "/sdcard" becomes "/".
            int slash = browser.currentPath.lastIndexOf("/");
            if (slash == 0) browser.currentPath = "/";
            else            browser.currentPath = browser.currentPath.substring(0, slash);

            adapter.navigate(browser.currentPath);
        }

        else
        {
            // When the path ends with "/" (only root in practice) the entry is appended straight
            // after that slash.
            if (browser.currentPath.endsWith("/"))
                browser.currentPath = "/" + entry;
            else
                browser.currentPath += ("/" + entry);

            File selected = new File(browser.currentPath);

            // Hidden directories are returned as selections rather than opened.
            if (!selected.isDirectory() || selected.isHidden())
            {
                if (browser.listener != null) browser.listener.onSelect(browser.currentPath);

                browser.dialog.dismiss();
            }
            else
            {
                adapter.navigate(browser.currentPath);

                // Records the last opened folder in directory mode.
                if (browser.filterType == FileExtensionType.FileExtensionType_Directory)
                {
                    browser.selectedDirectory = browser.currentPath;
                }
            }
        }
    }

}

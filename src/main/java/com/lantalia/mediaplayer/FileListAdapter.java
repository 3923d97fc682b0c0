/*
 * Supplies the rows of the file browser list: each row shows an entry name, plus a folder icon for
 * entries that fail the extension filter. navigate re-lists a directory through the browser's
 * listEntries, retitles the browser's dialog and refills the rows. Click handling uses getEntry to
 * turn a position back into a name.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

/**
 * Adapter for file browser views
 *
 */
final class FileListAdapter extends ArrayAdapter
{
    final FileBrowser browser;

    ArrayList entries;
    /**
     * Title prefix; navigate puts it before each new path, as showDirectory does.
     */
    String title;

    public FileListAdapter(FileBrowser browser, Context context, String title, ArrayList entries)
    {
        super(context, R.layout.layout_fileexplorer_row, entries);
        this.browser = browser;
        this.entries = entries;

        // Dialog title prefix
        this.title = title;
    }

    /**
     * An index at or past the end, or a null list, yields an empty string instead of throwing.
     */
    public final String getEntry(int index)
    {
        if (entries != null && entries.size() > index)
        {
            return (String) entries.get(index);
        }

        return "";
    }

    /**
     * Navigates adapter to new path
     *
     * @param newPath Updated working directory
     */
    public final void navigate(String newPath)
    {
        // Set the title to reflect current directory
        browser.dialog.setTitle(title + newPath);
        // entries now holds the fresh listing, and clear and insert rebuild the base adapter's
        // items from it in the same order. This keeps the positions in getView and getEntry in
        // step with the list.
        entries = browser.listEntries(newPath);

        clear();

        int i=0;
        for(; i<entries.size(); i++)
        {
            insert((String) entries.get(i), i);
        }

        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled and a view is inflated only when none is offered, so every property
        // below has to be set on each call.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)browser.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_fileexplorer_row, null);
        }

        String entry = (String)entries.get(position);
        if(entry != null)
        {
            TextView nameView = (TextView) convertView.findViewById(R.id.filename);
            if(nameView != null)
            {
                nameView.setText(entry);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                nameView.setLayoutParams(params);

                nameView.setPadding(10, 10, 0, 10);
            }

            ImageView img = (ImageView) convertView.findViewById(R.id.icon);
            if(img != null)
            {
                // Entries that pass the filter are files and get no icon. Every other entry is a
                // directory or "..", because listEntries drops non-matching files.
                if(browser.matchesFilter(entry))
                {
                    img.setVisibility(View.GONE);
                }
                else
                {
                    img.setImageResource(R.drawable.folder);
                    img.setVisibility(View.VISIBLE);

                    // These sizes and paddings are raw pixels, so the icon's physical size varies
                    // with screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(56, 56);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    img.setPadding(10, 0, 0, 0);
                    img.setLayoutParams(params);
                }
            }
        }

        return convertView;
    }
}

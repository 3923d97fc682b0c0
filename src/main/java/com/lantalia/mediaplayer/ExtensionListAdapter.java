/*
 * Draws each row of the CustomFileExtensionPreference extension list, with the extension as the
 * title and its chosen player as the summary. Rows are inflated once and then reused through
 * convertView. Player names come from the preference's players and playerIndices arrays, indexed
 * by row position. Each getView call also points the preference's titleView and summaryView at the
 * row it just filled.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

final class ExtensionListAdapter extends ArrayAdapter {
    
    // Final data members
    final CustomFileExtensionPreference preference;

    // Private data members
    private ArrayList items;
    
    public ExtensionListAdapter(final CustomFileExtensionPreference preference,
                                final Context context,
                                final ArrayList items) {
        
        super(context, R.layout.layout_fileextension, items);
        this.preference = preference;
        this.items = items;
    }
    
    // Overriding public methods
    @Override
    public final View getView(final int position,
                              final View convertView,
                              final ViewGroup parent) {
        
        View view;
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            try {
                LayoutInflater vi = (LayoutInflater) preference.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.layout_fileextension_row, null);
            } catch (Exception e) {
                return convertView;
            }
        } else {
            view = convertView;
        }

        try {
            /* Fill data */
            if (!MediaHelper.isSdkAtLeast(14)) {
                final String theme = preference.prefs.getString("theme", "Light");
                if (theme.equals("Light")) {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
    
            // These shared fields are overwritten on every call, so afterwards they refer to the
            // most recently drawn row.
            preference.titleView = (TextView) view.findViewById(R.id.lefttextview);
            preference.summaryView = (TextView) view.findViewById(R.id.righttextview);
    
            final String extension = (String) items.get(position);
            preference.titleView.setText(extension);
            // The lookup takes two steps: playerIndices maps the row to a player slot, and players
            // maps that slot to a name. Example: playerIndices[2] = 1 shows players[1] on row 2.
            preference.summaryView.setText(preference.players[preference.playerIndices[position]]);
        } catch (Exception e) {
            // The row is returned as far as it could be filled
        }
        
        return view;
    }    
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

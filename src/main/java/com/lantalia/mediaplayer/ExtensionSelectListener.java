package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Dialog item listener: position is used as an index into preference.extensions, so the dialog
 * items must be in the same order as that array.
 */
final class ExtensionSelectListener implements DialogInterface.OnClickListener {

    // Implements OnClickListener

    final CustomFileExtensionPreference preference;
    
    ExtensionSelectListener(final CustomFileExtensionPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog,
                              final int position) {
        
        CustomFileExtensionPreference.selectNextPlayer(preference,
                                                      preference.extensions[position]);
        // The summary is refreshed after the selection so it shows the new choice.
        preference.refreshSummary();
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

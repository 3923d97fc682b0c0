package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Clears the extension list and then persists it, so the empty list is what gets saved.
 */
final class ExtensionClearListener implements DialogInterface.OnClickListener {
    
    // Implements OnClickListener

    final CustomFileExtensionPreference preference;
    
    ExtensionClearListener(final CustomFileExtensionPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog,
                              final int whichButton) {
        CustomFileExtensionPreference.clearExtensions(preference);
        CustomFileExtensionPreference.persistExtensions(preference);
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

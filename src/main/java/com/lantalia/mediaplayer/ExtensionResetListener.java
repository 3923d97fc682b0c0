package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Dialog button listener that saves the current extensions and then restores defaults, in that
 * order.
 */
final class ExtensionResetListener implements DialogInterface.OnClickListener {

    // Implements OnClickListener
    
    final CustomFileExtensionPreference preference;
    
    ExtensionResetListener(final CustomFileExtensionPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        CustomFileExtensionPreference.persistExtensions(preference);
        // Runs after persisting, so whatever restoreDefaults changes is not saved by this handler.
        CustomFileExtensionPreference.restoreDefaults(preference);
    }
    
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

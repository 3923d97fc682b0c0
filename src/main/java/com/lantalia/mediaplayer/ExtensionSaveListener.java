package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * OK button listener: saves the player chosen for each extension, then closes the dialog.
 */
final class ExtensionSaveListener implements DialogInterface.OnClickListener {

    // Implements OnClickListener
    
    final CustomFileExtensionPreference preference;
    
    ExtensionSaveListener(final CustomFileExtensionPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        CustomFileExtensionPreference.saveSelections(preference);
        // Selections are stored before the dismiss. The which argument is not checked, so any
        // button bound to this saves.
        CustomFileExtensionPreference.dismissDialog(preference);
    }
    
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

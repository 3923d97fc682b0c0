/*
 * Handles a dialog button by calling two static helpers of CustomFileExtensionPreference on the
 * stored preference, in a fixed order.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Reset button listener: restores the default player of every extension and saves them.
 */
final class ExtensionDefaultsListener implements DialogInterface.OnClickListener {
    
    // Implements OnClickListener

    final CustomFileExtensionPreference preference;
    
    ExtensionDefaultsListener(final CustomFileExtensionPreference preference) {
        this.preference = preference;
    }
    
    /**
     * whichButton is not checked; any button this listener is attached to triggers the reset.
     */
    @Override
    public final void onClick(final DialogInterface dialog,
                              final int whichButton) {
        // The reset runs before the save, so the defaults are what gets persisted; in the other
        // order, the selections from before the reset would be saved.
        CustomFileExtensionPreference.resetToDefaults(preference);
        CustomFileExtensionPreference.saveSelections(preference);
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

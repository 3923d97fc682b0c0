/*
 * Closes a RemoteMediaSource's SMB stream on a background thread started by closeAsync, and clears
 * the field so later read, seek or getPosition calls throw IOException.
 */
package com.lantalia.mediaplayer;

import jcifs.smb.SmbException;

final class SambaCloseTask implements Runnable {

    // Final data members
    final RemoteMediaSource owner;
    
    // Constructor
    SambaCloseTask(final RemoteMediaSource owner) {
        this.owner = owner;
    }

    // Implements Runnable interface
    @Override
    public final void run() {
        if (owner.smbStream != null) {

            try {
                // A close failure is only printed; it does not stop the field from being cleared.
                owner.smbStream.close();
            } catch (SmbException e) {
                e.printStackTrace();
            }
            
            // Cleared after the close attempt whether or not it succeeded.
            owner.smbStream = null;
        }
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

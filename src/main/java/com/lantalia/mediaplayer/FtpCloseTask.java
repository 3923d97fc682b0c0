/*
 * Releases a RemoteMediaSource's FTP resources on a background thread started by closeAsync. The
 * stream is closed first and the connector disconnected afterwards, and each field is nulled so
 * later read, seek or getPosition calls on the owner throw IOException.
 */
package com.lantalia.mediaplayer;

import java.io.IOException;

// Class declaration
final class FtpCloseTask implements Runnable {

    // Final data members
    final RemoteMediaSource owner;
    
    // Constructor
    FtpCloseTask(final RemoteMediaSource owner) {
        this.owner = owner;
    }
    
    // Implements Runnable interface
    @Override
    public final void run() {
        // The stream is closed before the connection so the transfer ends while the connector is
        // still connected.
        if (owner.ftpStream != null) {
            owner.ftpStream.close();
            
            try {
                owner.ftpStream.closeStream();
            } catch (IOException e) {
                // Ignored; the stream is dropped anyway
            }

            // The field is cleared even when closeStream failed, so the owner no longer uses this
            // stream.
            owner.ftpStream = null;
        }
        
        // Checked separately, so the connector is disconnected even when there was no stream.
        if (owner.ftpConnector != null) {
            owner.ftpConnector.disconnect();
            owner.ftpConnector = null;
        }
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

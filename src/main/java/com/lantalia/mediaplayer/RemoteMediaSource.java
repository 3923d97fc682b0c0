/*
 * Reads a remote media file at random positions over SMB (jcifs) or FTP. create picks the backend
 * from the URI scheme, opens the stream, records the file length, and returns null when anything
 * fails. read, seek and getPosition dispatch on type and throw IOException once the stream is
 * gone. closeAsync hands cleanup to SambaCloseTask or FtpCloseTask on a new thread, and those
 * tasks null the package-visible stream fields.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

import java.io.File;
import java.io.IOException;

public final class RemoteMediaSource {
    
    // Data members
    private ConnectionType type;
    /**
     * Set only when opening succeeds; it stays 0 otherwise.
     */
    private long length;
    /**
     * Package-visible so FtpCloseTask can close and clear it; null means there is no usable FTP
     * stream.
     */
    RemoteStream ftpStream;
    FtpConnection ftpConnector;
    /**
     * Package-visible so SambaCloseTask can close and clear it.
     */
    SmbRandomAccessFile smbStream;
    
    // Constructor
    private RemoteMediaSource(final ConnectionType type) {
        // Private, so create is the only way to get an instance, and it only builds Samba or Ftp
        // ones.
        this.type = type;
        this.length = 0;
    }
    
    // Factory method
    static RemoteMediaSource create(final Context context,
                                    final Uri mediaUri) {
        
        // Scheme matching is case-sensitive: "smb" or "ftp" pick a backend, and anything else, or
        // no scheme at all, makes create return null.
        final String scheme = mediaUri.getScheme();
        RemoteMediaSource instance = null;
                    
        if (scheme != null) {
            if (scheme.equals("smb")) {
                instance = new RemoteMediaSource(ConnectionType.Samba);
            }
            
            if (scheme.equals("ftp")) {
                instance = new RemoteMediaSource(ConnectionType.Ftp);
            }
        }
        
        if (instance != null) {
            final String url = mediaUri.toString();
            
            switch (instance.type) {

                case Samba:
                    try {
                        final SmbFile smbFile = MediaHelper.createSmbFile(context, url);
                        // The file is opened in read-only mode "r".
                        instance.smbStream = new SmbRandomAccessFile(smbFile, "r");
                        instance.length = instance.smbStream.length();
                    } catch (Exception e) {
                        // On any failure the stream is cleared, so the success check below
                        // discards the instance.
                        e.printStackTrace();
                        instance.smbStream = null;
                    }
                    break;

                case Ftp:
                    
                    // The connector is created before the try, and is disconnected again when
                    // getRemoteFile fails.
                    instance.ftpConnector = new FtpConnection(context);
                    
                    try {
                        instance.ftpConnector.connect();
                        final File file = new File(url);
                        instance.ftpStream = instance.ftpConnector.getRemoteFile(file.getName());
                        instance.length = instance.ftpStream.getLength();
                    } catch (Exception e) {
                        instance.ftpStream = null;
                        // The instance is dropped below, so the connection is closed here.
                        instance.ftpConnector.disconnect();
                    }
                    
                    break;

                default:
                    break;
            }
            
            // Success means the stream for the chosen type was opened; otherwise the caller gets
            // null and never sees a half-opened source.
            boolean success = false;
            
            switch (instance.type) {
            
                case Samba:
                    success = (instance.smbStream != null);
                    break;

                case Ftp:
                    success = (instance.ftpStream != null);
                    break;

                default:
                    break;
            }
            
            if (!success) {
                instance = null;
            }
        }
        
        return instance;
    }
    
    // Public methods
    public final int read(final byte[] buffer, int bytesToRead) throws IOException {
        int bytesRead = 0;
        
        switch (type) {
            
            case Samba:
                if (smbStream != null) {
                    // The read goes into the buffer from offset 0, so the buffer must hold at
                    // least bytesToRead bytes. The count returned is whatever the stream reports.
                    bytesRead = smbStream.read(buffer, 0, bytesToRead);
                } else {
                    throw new IOException();
                }
                break;
                
            case Ftp:
                if (ftpStream != null) {
                    bytesRead = ftpStream.read(buffer, bytesToRead);
                } else {
                    throw new IOException();
                }
                break;

            default:
                // Only reached for types that create never builds.
                throw new IOException();
        }
        
        return bytesRead;
    }
    
    public final long getLength() {
        return length;
    }
    
    /**
     * Returns the position the stream reports after seeking, not the requested offset.
     */
    public final long seek(final long offset) throws IOException {
        long newPosition = 0;
        
        switch (type) {
            case Samba:
                if (smbStream != null) {
                    smbStream.seek(offset);
                    newPosition = smbStream.getFilePointer();
                } else {
                    throw new IOException();
                }
                break;

            case Ftp:
                if (ftpStream != null) {
                    ftpStream.seek(offset);
                    newPosition = ftpStream.getOffset();
                } else {
                    throw new IOException();
                }
                break;

            default:
                throw new IOException();
        }
            
        return newPosition;
    }
    
    /**
     * Returns at once without waiting for the close; the stream fields are cleared later on the
     * new thread.
     */
    public final void closeAsync() {
        switch (type) {
            case Samba:
                new Thread(new SambaCloseTask(this)).start();
                break;
                
            case Ftp:
                new Thread(new FtpCloseTask(this)).start();
                break;

            default:
                break;
        }
    }
    
    /**
     * Reads the current position from the open stream and throws IOException when it has been
     * closed.
     */
    public final long getPosition() throws IOException {
        long position = 0;
        
        switch (type) {

            case Samba:
                if (smbStream != null) {
                    position = smbStream.getFilePointer();
                } else {
                    throw new IOException();                    
                }
                break;

            case Ftp:
                if (ftpStream != null) {
                    position = ftpStream.getOffset();
                } else {
                    throw new IOException();
                }
                break;

            default:
                throw new IOException();
        }
        
        return position;
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

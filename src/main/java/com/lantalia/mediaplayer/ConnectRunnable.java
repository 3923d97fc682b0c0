/*
 * Loads a MediaFileList's remote entries, choosing the Samba or FTP loader by source type. It then
 * dismisses and clears the list's playerHolder and posts the result code to the list's handler.
 */
package com.lantalia.mediaplayer;

import android.os.Message;

import jcifs.smb.SmbAuthException;

final class ConnectRunnable implements Runnable {
	
	final MediaFileList fileList;
	
	ConnectRunnable(MediaFileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public final void run() {
		// Message code: 2 on a connection error, 3 on any other error or an unsupported source
		int resultCode = 1;
	
		// resultCode stays 1 only when a loader returns normally.
		try {		
			if (fileList.source.type == ConnectionType.Samba)
				fileList.loadSambaFiles();
			else if (fileList.source.type == ConnectionType.Ftp)
				fileList.loadFtpFiles();
			else
				resultCode = 3;
		}
		catch(SmbAuthException connectionException) {
			connectionException.printStackTrace();
			resultCode = 2;
		}
		catch(Exception exception) {
			exception.printStackTrace();
			resultCode = 3;
		}
		finally {
			// Runs after success or failure, so a connected FTP client is closed whatever
			// happened.
			if (fileList.ftpClient != null && fileList.ftpClient.isConnected()) 
				fileList.ftpClient.disconnect();
		}

		if (fileList.playerHolder != null) {
			fileList.playerHolder.dismiss();
			fileList.playerHolder = null;
		}

		Message message = fileList.handler.obtainMessage(resultCode);
		// Queued messages with the same code are dropped before this one is sent.
		fileList.handler.removeMessages(resultCode);
		fileList.handler.sendMessage(message);
	}
}

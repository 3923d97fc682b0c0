/*
 * Runs read and seek requests against the player's mCustomFile on the given Looper's thread and
 * reports each result back to the player. Reads fill a buffer of msg.arg1 bytes, and seeks report
 * the new position. Any exception is reported as a null buffer with -1 bytes, or as a -1 position.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CustomFileHandler extends Handler {
	final MediaPlayer player;	
	public CustomFileHandler(MediaPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 120201: // read request
			try {
				byte[] buf = new byte[msg.arg1];
				int readBytes = player.mCustomFile.read(buf, msg.arg1);
				player.customReadCompete(buf, readBytes);
			} catch (Exception e) {
				e.printStackTrace();
				player.customReadCompete(null, -1);
			}
			break;
		case 120202: // seek request
			try {
				long seek_offset = msg.arg1;
				// An offset of -1 means the real offset is passed as text in obj
				if(seek_offset == -1L) {
					String offset = new String((byte[])msg.obj);
					seek_offset = Long.parseLong(offset);
				}
				long pos = 0;
				// arg2 picks the origin: 0 is absolute, 1 is the current position and 2 is the
				// file length. For example, length 1000 with offset -200 seeks to 800. Other
				// values skip seeking.
				switch(msg.arg2) {
				case 0:
					player.mCustomFile.seek(seek_offset);
					break;
				case 1:
					pos = player.mCustomFile.getPosition();
					player.mCustomFile.seek(pos+seek_offset);
					break;
				case 2:
					pos = player.mCustomFile.getLength();
					player.mCustomFile.seek(pos+seek_offset);
					break;
				default:
					break;
				}
				player.customSeekCompete(player.mCustomFile.getPosition());
			} catch (Exception e) {
				e.printStackTrace();
				player.customSeekCompete(-1L);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Runs reads and seeks on player.mCustomFile on this handler's looper thread, and reports each
 * result through player.customReadCompete or player.customSeekCompete. The message's what picks
 * the operation, and its arguments carry the byte count or the offset and origin.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SoftwareCustomFileHandler extends Handler {
  final SoftwarePlayer player;
  
  public SoftwareCustomFileHandler(SoftwarePlayer player, Looper looper) {
    super(looper);
    this.player = player;
  }
  
  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 120201:
        try {
          // Allocates arg1 bytes and reports the buffer with the count that was read; on any
          // exception it reports a null buffer and -1.
          byte[] buffer = new byte[message.arg1];
          int ret = player.mCustomFile.read(buffer, message.arg1);
          player.customReadCompete(buffer, ret);
        }
        catch (Exception e) {
          e.printStackTrace();
          player.customReadCompete(null, -1);
        }
        break;
      case 120202:
        try {
          long offset = message.arg1;
          // -1 means the offset is passed as a decimal string in obj
          if (offset == -1L) {
            offset = Long.parseLong(new String((byte[])message.obj));
          }
          // arg2 picks the seek origin: 0 is absolute, 1 adds the current position, 2 adds the
          // length. For example, an offset of -10 with arg2 2 on a 100-byte file seeks to 90.
          switch (message.arg2) {
            case 0:
              player.mCustomFile.seek(offset);
              break;
            case 1:
              long cur = player.mCustomFile.getPosition();
              offset += cur;
              player.mCustomFile.seek(offset);
              break;
            case 2:
              long total = player.mCustomFile.getLength();
              offset += total;
              player.mCustomFile.seek(offset);
              break;
          }
          long retval = player.mCustomFile.getPosition();
          player.customSeekCompete(retval);
        }
        catch (Exception e) {
          e.printStackTrace();
          // All ones is -1 as a long.
          player.customSeekCompete(0xFFFFFFFFFFFFFFFFL);
        }
    }
  }
}

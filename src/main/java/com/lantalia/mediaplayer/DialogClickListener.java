/*
 * Button handler for the error dialog built by ErrorListener. Any click, whatever its which value,
 * runs the client's completion callback, the same one that normal completion uses.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
   final ErrorListener parent;

   DialogClickListener(ErrorListener parent) {
      this.parent = parent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(this.parent.videoView.completionListener != null) {
         CompletionCallback callback = this.parent.videoView.completionListener;
         PlayerControl player = this.parent.videoView.mediaPlayer;
         callback.onCompletion();
      }

   }
}

/*
 * Handles a player error. It moves the view into state -1, hides the controls and offers the error
 * to the client's own callback first. If the client does not take the error and the view is
 * attached to a window, the handler does one of two things. For some codes it asks
 * decoderModeListener to switch decoders. Otherwise it shows an alert that cannot be cancelled,
 * whose only button forwards to the completion callback through DialogClickListener.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;

import com.lantalia.mediaplayer.dice.R;

final class ErrorListener implements ErrorCallback {
   final VideoView videoView;

   ErrorListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final boolean onError(int what, int extra) {
      if(this.videoView.currentState == -1 && this.videoView.targetState == -1) {
         return true;
      } else {
         // read before the error state, in which the view answers no position
         this.videoView.errorPosition = this.videoView.getCurrentPosition();
         this.videoView.currentState = -1;
         this.videoView.targetState = -1;
         if(this.videoView.mediaController != null) {
            this.videoView.mediaController.applyVisibility(ControlVisibility.HIDE);
         }

         if(this.videoView.errorListener != null) {
            ErrorCallback callback = this.videoView.errorListener;
            PlayerControl player = this.videoView.mediaPlayer;
            // A client callback that returns true takes over, and no dialog or decoder switch
            // follows.
            if(callback.onError(what, extra)) {
               return true;
            }
         }

         // With no window token the view is detached, so no dialog is shown, though the state has
         // still changed.
         if(this.videoView.getWindowToken() != null) {
            this.videoView.context.getResources();
            int messageId = R.string.VideoView_error_text_unknown;
            // The what code is checked before extra: an extra code is only examined when what
            // matches neither 200 nor 110706.
            if(what == 200) {
               messageId = R.string.VideoView_error_text_invalid_progressive_playback;
            } else if(what == 110706) {
               messageId = R.string.VideoView_error_license_unknown;
            } else if(extra == 110729) {
               // The switch to the software decoder is skipped when that decoder is already in use
               // or no listener exists. The dialog then shows the unknown-error message.
               if(this.videoView.decoderType != DecoderType.SOFTWARE && this.videoView.decoderModeListener != null) {
                  this.videoView.decoderModeListener.onModeChanged(DecoderType.SOFTWARE);
                  return true;
               }
            } else if(extra == -110802) {
               // Local files are retried with another decoder
               String path = this.videoView.getUriPath();
               // Only local URIs with no dataSource are retried. DEFAULT goes to STOCK for MP4
               // files and to SOFTWARE otherwise, and STOCK and STOCKMP4 go to SOFTWARE. With
               // SOFTWARE, or with no listener, the code falls through to the dialog.
               if(this.videoView.dataSource == null && !MediaHelper.isRemoteUri(path)) {
                  switch(this.videoView.decoderType) {
                  case DEFAULT:
                     if(this.videoView.dataSource == null && MediaHelper.isMp4(path)) {
                        if(this.videoView.decoderModeListener != null) {
                           this.videoView.decoderModeListener.onModeChanged(DecoderType.STOCK);
                           return true;
                        }
                        break;
                     }

                     if(this.videoView.decoderModeListener != null) {
                        this.videoView.decoderModeListener.onModeChanged(DecoderType.SOFTWARE);
                        return true;
                     }
                     break;
                  case STOCK:
                  case STOCKMP4:
                     if(this.videoView.decoderModeListener != null) {
                        this.videoView.decoderModeListener.onModeChanged(DecoderType.SOFTWARE);
                        return true;
                     }
                     break;
                  default:
                     break;
                  }
               }
            }

            (new AlertDialog.Builder(this.videoView.context)).setTitle(R.string.VideoView_error_title).setMessage(messageId).setPositiveButton(R.string.VideoView_error_button, new DialogClickListener(this)).setCancelable(false).show();
         }

         return true;
      }
   }
}

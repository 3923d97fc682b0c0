/*
 * Shows a progress dialog while the player reports buffering and dismisses it when buffering ends,
 * keeping the dialog in the view's controlOverlay field.
 */
package com.lantalia.mediaplayer;

final class InfoListener implements InfoCallback {
   final VideoView videoView;

   InfoListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final boolean onInfo(int what) {
      // 701: buffering started, 702: buffering ended
      if(what == 701) {
         this.videoView.controlOverlay = ProgressDialog.show(this.videoView.context, "");
      } else if(what == 702) {
         if(this.videoView.controlOverlay != null) {
            this.videoView.controlOverlay.dismiss();
         }

         this.videoView.controlOverlay = null;
      }

      // Every info code, including the ones that are ignored, is reported as handled.
      return true;
   }
}

/*
 * Keeps the player controls in step with the system bars. When visibility is 0 and controlsHidden
 * is not set, the controls are shown in their lock or unlock form.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
   final VideoView videoView;

   SystemUiListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onSystemUiVisibilityChange(int visibility) {
      if(this.videoView.mediaController != null && !this.videoView.controlsHidden && visibility == 0) {
         ControlVisibility controlVisibility;
         if(this.videoView.isScreenLocked()) {
            controlVisibility = ControlVisibility.LOCK_SHOW;
         } else {
            controlVisibility = ControlVisibility.UNLOCK_SHOW;
         }

         this.videoView.mediaController.applyVisibility(controlVisibility);
      } else {
         if(this.videoView.mediaController != null) {
            this.videoView.mediaController.applyVisibility(ControlVisibility.HIDE_WITHOUT_SYSTEMUI);
         }
      }
   }
}

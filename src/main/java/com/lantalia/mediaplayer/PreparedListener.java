/*
 * Passes the prepared event on to the view. It also records the video size, fixes the surface to
 * that size and starts playback once the surface reports the same size. When the sizes differ,
 * starting is left to SurfaceCallback.surfaceChanged, which compares the same fields. When the
 * width or height is zero, playback starts at once if state 3 is the target.
 */
package com.lantalia.mediaplayer;

/**
 * Runs when the player is prepared: marks state 2, allows pausing and seeking, forwards the
 * event and applies any pending seek.
 */
final class PreparedListener implements PreparedCallback {
   final VideoView videoView;

   PreparedListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onPrepared(PlayerControl player, int extra, byte[] data) {
      this.videoView.currentState = 2;
      this.videoView.pauseAllowed = true;
      this.videoView.seekBackAllowed = true;
      this.videoView.seekForwardAllowed = true;
      ControlVisibility visibility;
      if(this.videoView.preparedListener != null) {
         // The client callback receives the view's mediaPlayer, not the player argument.
         this.videoView.preparedListener.onPrepared(this.videoView.mediaPlayer, extra, data);
      }

      if(this.videoView.mediaController != null) {
         this.videoView.mediaController.setBarEnabled(true);
      }

      this.videoView.videoWidth = player.getVideoWidth();
      this.videoView.videoHeight = player.getVideoHeight();
      // A non-zero pendingSeek is applied before any of the start calls below.
      int seekPosition = this.videoView.pendingSeek;
      if(seekPosition != 0) {
         this.videoView.seekTo(seekPosition);
      }

      if(this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0) {
         this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
         // Start only once the surface already has the video's size
         if(this.videoView.spareValue == this.videoView.videoWidth && this.videoView.spareCounter == this.videoView.videoHeight) {
            // When state 3 is the target, playback starts and the controls appear in the lock or
            // unlock form that matches the screen lock.
            if(this.videoView.targetState == 3) {
               this.videoView.start();
               if(this.videoView.mediaController != null) {
                  if(this.videoView.isScreenLocked()) {
                     visibility = ControlVisibility.LOCK_SHOW;
                  } else {
                     visibility = ControlVisibility.UNLOCK_SHOW;
                  }

                  this.videoView.mediaController.applyVisibility(visibility);
               }
            } else if(!this.videoView.isPlaying() && (seekPosition != 0 || this.videoView.getCurrentPosition() > 0) && this.videoView.mediaController != null) {
               if(this.videoView.isScreenLocked()) {
                  visibility = ControlVisibility.LOCK_SHOW;
               } else {
                  visibility = ControlVisibility.UNLOCK_SHOW;
               }

               this.videoView.mediaController.applyVisibility(visibility, 0);
            }
         }
      } else if(this.videoView.targetState == 3) {
         this.videoView.start();
      }

   }
}

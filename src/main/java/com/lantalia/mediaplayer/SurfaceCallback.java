/*
 * Ties the view's player to its drawing surface. When the surface is created, the holder is stored
 * and the video is opened. When its size changes, the size is recorded and playback may start.
 * When it is destroyed, the controls are hidden and the player is released unless the state is 6.
 * spareValue and spareCounter hold the surface width and height, which PreparedListener compares
 * with the video size.
 */
package com.lantalia.mediaplayer;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
   final VideoView videoView;

   SurfaceCallback(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      this.videoView.spareValue = width;
      this.videoView.spareCounter = height;
      boolean wantsPlay;
      if(this.videoView.targetState == 3) {
         wantsPlay = true;
      } else {
         wantsPlay = false;
      }

      boolean sizeMatches;
      if(this.videoView.videoWidth == width && this.videoView.videoHeight == height) {
         sizeMatches = true;
      } else {
         sizeMatches = false;
      }

      // Starts only when a player exists, state 3 is the target and the surface matches the video
      // size. Otherwise PreparedListener or a later size change starts playback.
      if(this.videoView.mediaPlayer != null && wantsPlay && sizeMatches) {
         if(this.videoView.pendingSeek != 0) {
            this.videoView.seekTo(this.videoView.pendingSeek);
            this.videoView.resumePlayback();
         }

         this.videoView.start();
      }

   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      // The holder is stored before openVideo is called.
      this.videoView.surfaceHolder = holder;
      this.videoView.openVideo();
   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      this.videoView.surfaceHolder = null;
      if(this.videoView.mediaController != null) {
         this.videoView.mediaController.applyVisibility(ControlVisibility.HIDE);
      }

      if(this.videoView.currentState != 6) {
         this.videoView.releasePlayer(true);
      }

   }
}

/*
 * Records the video size whenever the player reports a change and resizes the surface to match.
 * Zero dimensions are stored but leave the surface size unchanged. SurfaceCallback compares these
 * stored values with the surface size.
 */
package com.lantalia.mediaplayer;

final class VideoSizeListener implements VideoSizeCallback {
   final VideoView videoView;

   VideoSizeListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onVideoSizeChanged(PlayerControl player) {
      this.videoView.videoWidth = player.getVideoWidth();
      this.videoView.videoHeight = player.getVideoHeight();
      if(this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0) {
         this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
      }
   }
}

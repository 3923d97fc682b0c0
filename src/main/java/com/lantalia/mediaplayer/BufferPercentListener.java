/*
 * Stores each buffering percentage the player reports in the view's bufferPercentage field,
 * replacing the previous value.
 */
package com.lantalia.mediaplayer;

final class BufferPercentListener implements BufferingCallback {
   final VideoView videoView;

   BufferPercentListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onBufferingUpdate(int percent) {
      this.videoView.bufferPercentage = percent;
   }
}

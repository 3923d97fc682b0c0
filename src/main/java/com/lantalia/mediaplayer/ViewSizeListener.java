/*
 * Stores each size the view reports in displayWidth and displayHeight, replacing the previous
 * pair.
 */
package com.lantalia.mediaplayer;

final class ViewSizeListener implements SizeCallback {
   final VideoView videoView;

   ViewSizeListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onSizeChanged(int width, int height) {
      this.videoView.displayWidth = width;
      this.videoView.displayHeight = height;
   }
}

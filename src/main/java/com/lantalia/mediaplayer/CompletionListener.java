/*
 * Handles the end of playback. It sets both the current and the target state to 5 and hides the
 * controls if a controller exists. It then passes the event to the client's completion callback,
 * but only when one is registered.
 */
package com.lantalia.mediaplayer;

final class CompletionListener implements CompletionCallback {
   final VideoView videoView;

   CompletionListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onCompletion() {
      this.videoView.currentState = 5;
      this.videoView.targetState = 5;
      if(this.videoView.mediaController != null) {
         this.videoView.mediaController.applyVisibility(ControlVisibility.HIDE);
      }

      if(this.videoView.completionListener != null) {
         CompletionCallback callback = this.videoView.completionListener;
         PlayerControl player = this.videoView.mediaPlayer;
         callback.onCompletion();
      }

   }
}

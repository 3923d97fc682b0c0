/*
 * Handles the next button. It records a nextPlay flag in DICE_SETTINGS, hides the controls, and
 * reports completion to the client's callback.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;
import android.view.View;

final class NextClickListener implements View.OnClickListener {
   final VideoView videoView;

   NextClickListener(VideoView videoView) {
      this.videoView = videoView;
   }

   @Override
   public final void onClick(View view) {
      SharedPreferences.Editor editor = this.videoView.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
      editor.putBoolean("nextPlay", true);
      // commit writes synchronously, so the flag is already stored when the completion callback
      // runs.
      editor.commit();
      if(this.videoView.mediaController != null) {
         this.videoView.mediaController.applyVisibility(ControlVisibility.HIDE);
      }

      if(this.videoView.completionListener != null) {
         CompletionCallback callback = this.videoView.completionListener;
         callback.onCompletion();
      }

   }
}

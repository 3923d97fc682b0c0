/*
 * Rewind button handler: while controls are visible it jumps back by the seek step, refreshes the
 * controller's progress display and reports the activity to the controls listener.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class FastRewindClickListener implements View.OnClickListener
{
    final MediaControllerView controller;

    FastRewindClickListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final void onClick(View v)
    {
        if (controller.settings.isControlsVisible())
        {
            int pos = controller.player.getCurrentPosition();
            // The target is not clamped here, so from 5000 ms with a 15 second step seekTo
            // receives -10000.
            pos -= controller.settings.getSeekTimeout() * 1000;
            controller.player.seekTo(pos);
            controller.updateProgress();
            if (controller.listener != null)
            {
                controller.listener.onControlsUsed();
            }
        }
    }
}

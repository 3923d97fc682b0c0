/*
 * Forward-seek button handler: while controls are visible it jumps ahead by the seek step,
 * refreshes the controller's progress display and reports the activity to the controls listener.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class FastForwardClickListener implements View.OnClickListener
{
    final MediaControllerView controller;

    FastForwardClickListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final void onClick(View v)
    {
        if(controller.settings.isControlsVisible())
        {
            int pos = controller.player.getCurrentPosition();
            // The seek step is in seconds and positions are in milliseconds, so a step of 15 adds
            // 15000.
            pos += controller.settings.getSeekTimeout() * 1000;
            controller.player.seekTo(pos);
            controller.updateProgress();
            if (controller.listener != null)
            {
                controller.listener.onControlsUsed();
            }
        }
    }
}

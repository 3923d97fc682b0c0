/*
 * Play/pause button handler: it flips the controller between playing and paused, which also
 * refreshes the icon, then reports the activity to the controls listener.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener
{
    final MediaControllerView controller;

    PlayPauseClickListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final void onClick(View v)
    {
        controller.togglePlayPause();
        if (controller.listener != null)
        {
            controller.listener.onControlsUsed();
        }
    }
}

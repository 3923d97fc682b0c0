/*
 * Resize button handler that steps the resize mode from 0 through 5 and back to 0, updates the
 * controller's icon, then passes the new mode to the player as its display mode.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ResizeClickListener implements View.OnClickListener
{
    final MediaControllerView controller;

    ResizeClickListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final void onClick(View v)
    {
        int currRM = controller.settings.getResizeMode();
        if(currRM == 0)
        {
            controller.settings.setResizeMode(1); 
        }
        else if(currRM == 1)
        {
            controller.settings.setResizeMode(2);
        }
        else if(currRM == 2)
        {
            controller.settings.setResizeMode(3);
        }
        else if(currRM == 3)
        {
            controller.settings.setResizeMode(4);
        }
        else if(currRM == 4)
        {
            controller.settings.setResizeMode(5);
        }
        else
        {
            // Mode 5 and any value outside 0 to 4 wrap to 0, so an unexpected stored mode restarts
            // the cycle.
            controller.settings.setResizeMode(0);
        }
        controller.updateResizeIcon();
        controller.player.setDisplayMode(controller.settings.getResizeMode());
    }
}

/*
 * Handler for the controller's subtitle-sync button; a click calls the player's
 * hideControllerWithoutSystemUi and changes nothing in the controller itself.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class SubtitleSyncClickListener implements View.OnClickListener
{
    final MediaControllerView controller;

    SubtitleSyncClickListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final void onClick(View v)
    {
        controller.player.hideControllerWithoutSystemUi();
    }    
    
}

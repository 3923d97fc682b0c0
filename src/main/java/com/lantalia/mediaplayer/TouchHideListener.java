/*
 * Touch listener that hides the controller on a finger-down while it is showing; returning false
 * leaves the event unconsumed so other touch handling still runs.
 */
package com.lantalia.mediaplayer;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener
{
    final MediaControllerView controller;

    TouchHideListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (controller.showing)
            {
            controller.hide();
            }
        }

        return false;
    }
}

/*
 * Drives playback from the controller's progress bar on its 0 to 1000 scale. While the user drags,
 * the seeking flag stops updateProgress from overwriting the bar, and setHideDelayed is called
 * with false at drag start and true at drag end.
 */
package com.lantalia.mediaplayer;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final MediaControllerView controller;

    SeekBarListener(MediaControllerView controller)
    {
        this.controller = controller;
    }

    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
    {
        // setProgress calls from updateProgress also arrive here; ignoring them avoids seeking
        // onto the position just displayed.
        if (!fromuser)
        {
            return;
        }

        // Long arithmetic avoids int overflow: a 7200000 ms duration at progress 500 gives
        // 3600000.
        long newposition = (long) controller.player.getDuration() * progress / 1000L;
        controller.player.seekTo((int) newposition);
        if (controller.currentTimeView != null)
        {
            controller.currentTimeView.setText(controller.formatTime((int)newposition));
        }
    }

    public final void onStartTrackingTouch(SeekBar bar)
    {
        if (controller.listener != null)
        {
            controller.listener.onControlsUsed();
        }

        controller.seeking = true;
        if (controller.listener != null)
        {
            controller.listener.setHideDelayed(false, 0);
        }
    }

    public final void onStopTrackingTouch(SeekBar bar)
    {
        controller.seeking = false;
        controller.updateProgress();
        controller.updatePlayPauseIcon();
        if (controller.listener != null)
        {
            controller.listener.onControlsUsed();
        }
        if (controller.listener != null)
        {
            controller.listener.setHideDelayed(true, 0);
        }
    }
}

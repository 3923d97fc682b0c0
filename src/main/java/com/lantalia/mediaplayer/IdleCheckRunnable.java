/*
 * Clears the on-screen subtitle when the owner's lastFrameTime plus position is earlier than the
 * current wall-clock time, pendingTime is positive and the video is playing; PositionTimerTask
 * posts it on each timer tick.
 */
package com.lantalia.mediaplayer;

final class IdleCheckRunnable implements Runnable
{
	final PositionTimerTask timer;
	
	IdleCheckRunnable(PositionTimerTask o) {
		timer = o;
	}

	@Override
  public final void run()
  {
    if (timer.owner.lastFrameTime + timer.owner.position < System.currentTimeMillis()) {
      if ((timer.owner.pendingTime > 0L) && (timer.owner.videoView.isPlaying())) {
        // An image subtitle is hidden by passing -1, which updateImageVisibility treats as
        // unconditional; any other subtitle gets an empty first line.
        if ((timer.owner.embededParser != null) && (timer.owner.embededParser.getFormat() == SubtitleFormat.IMAGE)) {
          timer.owner.subtitleView.updateImageVisibility(-1);
        }
        else {
          timer.owner.updateText("", null);
        }
        timer.owner.resetPendingTime();
      }
    }
  }
}

/*
 * Runs on a Timer thread and posts the shared IdleCheckRunnable to the subtitle view, so the check
 * runs on that view's UI thread; any exception skips the tick.
 */
package com.lantalia.mediaplayer;

import java.util.TimerTask;

final class PositionTimerTask extends TimerTask
{
	
  Runnable tick = new IdleCheckRunnable(this);
  final SubtitleManager owner;
  
  private PositionTimerTask(SubtitleManager o) {
	  super();
	  this.owner = o;
  }
  
  PositionTimerTask(SubtitleManager o, byte ignored) {
	  this(o);
  }
  
  @Override
  public final void run() {
    try
    {
      if (owner.subtitleView != null) {
        owner.subtitleView.post(tick);
      }
    } catch (Exception localException) {}
  }
}

/*
 * On each timer tick, posts a single long-lived SubtitleUpdateRunnable to the subtitle view, so
 * its cue indexes carry over between ticks; a null view or any exception skips the tick.
 */
package com.lantalia.mediaplayer;

import java.util.TimerTask;

final class SubtitleTimerTask extends TimerTask
{
  Runnable update = new SubtitleUpdateRunnable(this);
  final SubtitleManager owner;
  
  private SubtitleTimerTask(SubtitleManager o) {
	  super();
	  this.owner = o;
  }
  
  SubtitleTimerTask(SubtitleManager o, byte ignored) {
	  this(o);
  }
  
  @Override
  public final void run() {
    try {
      if (owner.subtitleView == null) {
    	  return;
      }
      owner.subtitleView.post(update);
    } catch (Exception e) {}
  }
}

/*
 * Reacts to the subtitle file picker. Cancelling sets the current media's subtitle path to an
 * empty string. Selecting stops the running subtitle manager, stores the new path, builds a fresh
 * manager, clears the old track selection and runs the manager on a new thread. Both handlers
 * resume playback when a video view exists.
 */
package com.lantalia.mediaplayer;

final class SubtitleFileSelectionListener implements FileSelectionListener
{
	final PlayerActivity activity;
	
	SubtitleFileSelectionListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onCancel()
	{
        if (this.activity.controller != null && this.activity.controller.getCurrentMedia() != null)
        {
            this.activity.controller.getCurrentMedia().setSubtitlePath("", true);
        }
        
        if (this.activity.videoView != null)
        {
            this.activity.videoView.start();
        }
	}
	
	public final void onSelect(String path)
	{
		boolean enabled = true;
		
        // The old manager is stopped before the controller check, so with no controller or current
        // media, subtitles end up off.
        if (this.activity.subtitleSync != null)
        {
            this.activity.subtitleSync.stop();
            this.activity.subtitleSync = null;
        }
        
        if (this.activity.controller != null && this.activity.controller.getCurrentMedia() != null)
        {
            this.activity.controller.getCurrentMedia().setSubtitlePath(path, enabled);
            
            this.activity.subtitleSync = new SubtitleManager(this.activity.controller.activity, this.activity.videoView, this.activity.subtitleView, this.activity.controller);
            this.activity.subtitleSync.setListener(this.activity.subtitleListener);
            this.activity.controller.clearSubtitleSelection();
            
            new Thread(this.activity.subtitleSync).start();
        }
        
        if (this.activity.videoView != null)
        {
            this.activity.videoView.start();
        }
	}
}

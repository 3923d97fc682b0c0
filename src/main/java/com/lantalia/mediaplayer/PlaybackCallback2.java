package com.lantalia.mediaplayer;

/**
 * Handles the external subtitle file picker; either choice resumes playback afterwards.
 */
final class PlaybackCallback2 implements FileSelectionListener
{
	final PlayerActivity activity;
	
	PlaybackCallback2(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onCancel()
	{
        if (this.activity.playerInfo != null && this.activity.playerInfo.getSubtitleSettings() != null)
        {
            // Cancelling clears the external subtitle path but leaves it enabled.
            this.activity.playerInfo.getSubtitleSettings().setExternalSubtitle("", true);
        }
        
        if (this.activity.playControl != null)
        {
            this.activity.playControl.resume();
        }
	}
	
	public final void onSelect(String path)
	{
		boolean enabled = true;
		
        if (this.activity.subtitleManager != null)
        {
            // The old manager is stopped and dropped before a new one is made, so two never run at
            // once.
            this.activity.subtitleManager.stop();
            this.activity.subtitleManager = null;
        }
        
        if (this.activity.playerInfo != null && this.activity.playerInfo.getSubtitleSettings() != null)
        {
            this.activity.playerInfo.getSubtitleSettings().setExternalSubtitle(path, enabled);
        }
        
        // Reads playerInfo without a null check, although it is checked above.
        this.activity.subtitleManager = new SubtitleManager(this.activity.playerInfo.videoPath, this.activity.playControl, this.activity.subtitleView, this.activity.playerInfo);
        this.activity.subtitleManager.setListener(this.activity.subtitleEventListener);
        this.activity.playerInfo.resetSubtitleState();
        
        // The manager runs on its own thread; UI work from it is expected to go through the
        // listener set above.
        new Thread(this.activity.subtitleManager).start();
        
        if (this.activity.playControl != null)
        {
            this.activity.playControl.resume();
        }
	}
}

/*
 * Opens the media at path in the controller and attaches any non-empty subtitle path. It then
 * replaces the activity's external source with a new RemoteMediaSource for the uri and signals the
 * activity's handler with message 2.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

final class LoadSourceTask implements Runnable
{
	final PlayerActivity activity;
	private final String path;
	private final String subtitlePath;
	private final Context context;
	private final Uri uri;
	
	LoadSourceTask(PlayerActivity activity, String path, String subtitlePath, Context context, Uri uri)
	{
		this.activity = activity;
		this.path = path;
		this.subtitlePath = subtitlePath;
		this.context = context;
		this.uri = uri;
	}
	
	public final void run()
	{
		this.activity.controller.openMedia(this.path);

        // A null or empty subtitle path leaves the media's subtitle setting untouched.
        if (this.subtitlePath != null && this.subtitlePath.length() > 0)
        {
            this.activity.controller.getCurrentMedia().setSubtitlePath(this.subtitlePath, true);
        }

		if (this.activity.externalSubtitle != null)
        {
        	// The old source is closed asynchronously and a failure to close is ignored, so the
        	// new source is created either way.
        	try
        	{
        	    this.activity.externalSubtitle.closeAsync();
        	} 
        	catch (Exception ex)
        	{
        	}
			this.activity.externalSubtitle = null;
        }

		this.activity.externalSubtitle = RemoteMediaSource.create(this.context, this.uri);
        Message msg = this.activity.handler.obtainMessage(2);
        // Drops any earlier queued message 2 so only one is pending. The freshly obtained msg is
        // not queued yet, so it is not removed.
        this.activity.handler.removeMessages(2);
        this.activity.handler.sendMessage(msg);
	}
}

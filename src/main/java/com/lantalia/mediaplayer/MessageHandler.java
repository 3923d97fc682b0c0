package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

import com.lantalia.mediaplayer.dice.R;

/**
 * Message codes: 1 no media file, 2 server connection failed, 3 playback failed, 4 show progress
 * and start loading.
 */
final class MessageHandler extends Handler
{
	final MediaFileList handlerTarget;
	
	MessageHandler(MediaFileList target)
	{
		this.handlerTarget = target;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
    		case 1:
                this.handlerTarget.showErrorPopup(this.handlerTarget.context.getString(R.string.popup_error_no_mediafile));
                this.handlerTarget.hideProgress();
				break;
			case 2:
				if(handlerTarget.items != null) {
					// The item list is cleared on connection failure, so stale entries are not
					// shown.
					handlerTarget.items.clear();
				}
                this.handlerTarget.showErrorPopup(this.handlerTarget.context.getString(R.string.popup_error_connect_server));
                this.handlerTarget.hideProgress();
				if (this.handlerTarget.eventListener != null)
				{
					this.handlerTarget.eventListener.onConnectionFailed();
				}
				break;
			case 3:
				if (this.handlerTarget.eventListener != null)
				{
					this.handlerTarget.eventListener.onPlaybackFailed();
				}
				break;
			case 4:
				// The dialog may be null if it could not be shown.
				this.handlerTarget.progressDialog = ProgressDialog.show(this.handlerTarget.context, "", new DialogBackKeyListener(this));
                this.handlerTarget.startLoading();
				break;
		}
	}
}

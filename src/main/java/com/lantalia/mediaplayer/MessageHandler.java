/*
 * Runs list-screen events on the MediaFileList target by message code. Code 1 shows the no-media
 * text, 2 clears the list and reports a lost connection, 3 reports a connect error, and 4 shows a
 * progress dialog and starts the play thread.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

import com.lantalia.mediaplayer.dice.R;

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
                MediaFileList.showEmptyText(this.handlerTarget, this.handlerTarget.context.getString(R.string.popup_error_no_mediafile));
                this.handlerTarget.refreshAdapter();
				break;
			case 2:
				// Only connection loss empties the list; the no-media case just refreshes with the
				// text shown.
				if(handlerTarget.fileItems != null) {
					handlerTarget.fileItems.clear();
				}
                MediaFileList.showEmptyText(this.handlerTarget, this.handlerTarget.context.getString(R.string.popup_error_connect_server));
                this.handlerTarget.refreshAdapter();
				if (this.handlerTarget.listener != null)
				{
					this.handlerTarget.listener.onConnectionLost();
				}
				break;
			case 3:
				if (this.handlerTarget.listener != null)
				{
					this.handlerTarget.listener.onConnectError();
				}
				break;
			case 4:
				// Passing a key listener keeps ProgressDialog from casting the context to
				// PlayerActivity. playerHolder becomes null if the dialog fails to show.
				this.handlerTarget.playerHolder = ProgressDialog.show(this.handlerTarget.context, "", new DialogBackKeyListener(this));
                MediaFileList.startPlayThread(this.handlerTarget);
				break;
		}
	}
}

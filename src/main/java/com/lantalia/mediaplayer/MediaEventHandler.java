/*
 * Dispatches native player events, which arrive as Messages on the given Looper, to the listeners
 * stored on player. It passes eventSource to the callbacks that take a player. msg.what selects
 * the event, and arg1, arg2 and obj carry its data. Once eventSource's native context is zero,
 * pending events are logged and dropped. Completion and error events also call stayAwake(false).
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class MediaEventHandler extends Handler {
	final MediaPlayer player;
	private MediaPlayer eventSource;
	
	public MediaEventHandler(MediaPlayer player, MediaPlayer eventSource, Looper looper) {
		super(looper);
		this.player = player;
		this.eventSource = eventSource;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A zero native context means no native player is attached, so queued events are dropped
		// rather than delivered.
		if (eventSource.mNativeContext == 0) {
			Log.w("MediaPlayer", "mediaplayer went away with unhandled events");
			return;
		}
		switch (msg.what) {
		case 1: // prepared
			Log.v("MediaPlayer", "MEDIA_PREPARED");
			if (player.mOnPreparedListener != null) {
				player.mOnPreparedListener.onPrepared(eventSource, msg.arg1, (byte[])msg.obj);
			}
			return;

		case 2: // playback complete
			if (player.mOnCompletionListener != null) {
				player.mOnCompletionListener.onCompletion();
			}
			player.stayAwake(false);
			return;

		case 3: // buffering update
			if (player.mOnBufferingUpdateListener != null) {
				player.mOnBufferingUpdateListener.onBufferingUpdate(msg.arg1);
			}
			return;
			
		case 4: // seek complete
			if (player.mOnSeekCompleteListener != null) {
				// The seek-complete listener has no callback to invoke.
			}

			// Seek completion is forwarded only to the subtitle listener.
			if (player.mOnSubtitleUpdateListener != null)
				player.mOnSubtitleUpdateListener.onSeekComplete();
			return;

		case 5: // video size set
			Log.v("MediaPlayer", "MEDIA_SET_VIDEO_SIZE");
			if (player.mOnVideoSizeChangedListener != null) {
				player.mOnVideoSizeChangedListener.onVideoSizeChanged(eventSource);
			}
			return;

		case 100: // error
			Log.e("MediaPlayer", "Error (" + msg.arg1 + "," + msg.arg2 + ")");
			// An error listener returning true suppresses the completion callback. If there is no
			// error listener, or it returns false, the completion listener still runs.
			boolean error_was_handled = false;
			if (player.mOnErrorListener != null) {
				error_was_handled = player.mOnErrorListener.onError(msg.arg1, msg.arg2);
			}
			if (player.mOnCompletionListener != null && ! error_was_handled) {
				player.mOnCompletionListener.onCompletion();
			}
			player.stayAwake(false);
			return;

		case 200: // info
			if (player.mOnInfoListener != null)
				player.mOnInfoListener.onInfo(msg.arg1);
			// No real default action so far.
			return;

		case 110919: // timed text
			// For text-based timed text, the pop-up text is contained inside the
			// obj parameter.
			if (msg.obj != null) {
				if (player.mOnSubtitleUpdateListener != null)
					player.mOnSubtitleUpdateListener.onSubtitleFrame((byte[])msg.obj);
			}
			return;
		case 111111: // aspect ratio changed
			if (player.mOnVideoAspectRatioChangedListener != null) {
				player.mOnVideoAspectRatioChangedListener.onSizeChanged(msg.arg1, msg.arg2);
			}
			return;
		// Test messages and 110624 fall through to break without logging, unlike unknown codes.
		case 0: // interface test message - ignore
		case 110624:
			break;

		default:
			Log.e("MediaPlayer", "Unknown message type " + msg.what);
			return;
		}
	}
}

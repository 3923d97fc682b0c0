package com.lantalia.mediaplayer;

import android.os.Message;

final class PlaybackEventHandler implements SubtitleListener {
	private final PlayerActivity activity;

	PlaybackEventHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(String text) {
		// 플레이어의 플레이 상태가 변화할때 불려지는 call back 함수이다.
		PlayerActivity.adjustSubtitlePosition(activity, text);
	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {
		activity.controller.setForceRender(isPlaying);
		if (activity.videoView != null) {
			activity.videoView.setControlsEnabled(isPlaying);
		}
		if (activity.controlsOverlay != null)
			activity.controlsOverlay.setCenterEnabled(false);
	}

	@Override
	public void onLoadFinished(boolean stopped) {
		if (!stopped) {
			// Polls every 500 ms until the player is prepared or the activity is destroyed. This blocks
			// the calling thread for that whole time.
			while (true) {
				if (activity.controller.isPrepared()) {
					Message localMessage = activity.handler
							.obtainMessage(3);
					// Pending message 3 is removed so only one is queued.
					activity.handler.removeMessages(3);
					activity.handler.sendMessage(localMessage);
					break;
				}
				try {
					Thread.sleep(500);

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				// Without this check the loop would never end once the activity is gone.
				if (activity.destroyed == true)
					break;
			}
		}
	}
}

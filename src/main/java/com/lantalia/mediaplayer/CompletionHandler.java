/*
 * Ends playback when the player reports completion: it saves the position and speed step, stops
 * and drops the video view and subtitle sync, sets the "onCompletion" flag in DICE_SETTINGS,
 * dismisses any loading dialog and finishes the activity.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;

final class CompletionHandler implements CompletionCallback {
	private final PlayerActivity activity;

	CompletionHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion() {
		// 플레이어가 더이상 동영상을 재생할필요가없을때 불려지는 call back 함수이다.
		// activity를 종료한다.
		activity.savePlaybackPosition();
		activity.applyPlaybackSpeed(activity.controller.getSpeedStep());
		if (activity.videoView != null) {
			activity.videoView.stopPlayback();
			activity.videoView = null;
		}

		if (activity.subtitleSync != null) {
			activity.subtitleSync.stop();
			activity.subtitleSync = null;
		}

		final SharedPreferences.Editor editor = activity.getSharedPreferences("DICE_SETTINGS",
				0).edit();

		// commit() writes synchronously, so the flag is stored before finish() runs.
		editor.putBoolean("onCompletion", true);
		editor.commit();

		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
		activity.finish();
	}
}

package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

final class DecoderErrorHandler implements ModeListener {
	private final PlayerActivity activity;

	DecoderErrorHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onModeChanged(DecoderType newMode) {
		// 디코딩 에러가 났을 때 불리는 call back 함수다.
		// 재생 자원을 정리하고 바뀐 디코더로 미디어를 다시 연다.
		// The position the failed decoder had reached is saved; one that failed before playing
		// leaves the saved point as it was.
		if (activity.videoView != null && activity.videoView.errorPosition > 0) activity.seekTo(activity.videoView.errorPosition);
		// Media resources are torn down before reopening, so the new decoder starts from a clean
		// player.
		activity.applyPlaybackSpeed(activity.controller.getSpeedStep());
		if (activity.videoView != null) {
			activity.videoView.stopPlayback();
			activity.videoView = null;
		}

		if (activity.subtitleSync != null) {
			activity.subtitleSync.stop();
			activity.subtitleSync = null;
		}

		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}

		activity.controller.setPrepared(false);
		// The new decoder type is stored before openMedia, so the reopen below picks it up.
		activity.controller.setForcedDecoder(newMode);

		final SharedPreferences.Editor editor = activity.getSharedPreferences("DICE_SETTINGS",
				Context.MODE_PRIVATE).edit();

		// The "onError" flag is cleared and committed synchronously before reopening, so the next
		// open does not see a stale error.
		editor.remove("onError");
		editor.commit();
		activity.openMedia(activity.controller.activity, Uri
				.parse(activity.controller.getMediaPath()),
				activity.controller.getMediaPath(), null);
	}
}

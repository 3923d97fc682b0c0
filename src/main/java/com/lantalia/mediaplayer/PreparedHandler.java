/*
 * Completes opening a video: it picks the speed step and volume boost, and when loadingDialog is
 * still set it dismisses it, reads track info, counts audio tracks, marks the controller prepared,
 * applies the saved audio track and starts playback. Otherwise it only marks the controller
 * prepared and then resumes playback or reapplies the audio track.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;

final class PreparedHandler implements PreparedCallback {
	private final PlayerActivity activity;

	PreparedHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPrepared(PlayerControl mediaPlayer, int what,
			byte[] bytes) {
		// Video가 Open되면 불려지는 call back 함수이다.
		// volume 설정, subtitle 설정 등을 처리한다.
		boolean trickMode = false;
		// Any failure reading preferences leaves trickMode false.
		try {
			final SharedPreferences settings = activity.getSharedPreferences(
					"DICE_SETTINGS", 0);
			trickMode = settings.getBoolean("playback_speed", false);
		} catch (Exception e) {
		}

		// Track index 0 forces step -5 either way; otherwise trickMode picks the media's saved
		// speed over 0. Exceptions here are swallowed so the remaining steps still run.
		try {
			if (trickMode) {
				if (activity.controller != null
						&& activity.controller.getAudioTrackIndex() == 0) {
					activity.videoView
							.setSpeedStep(-5);
				} else {
					final int mode = activity.controller.getCurrentMedia().getPlaybackSpeed();
					activity.videoView.setSpeedStep(mode);
				}
			} else {
				if (activity.controller != null
						&& activity.controller.getAudioTrackIndex() == 0) {
					activity.videoView
							.setSpeedStep(-5);
				} else {
					activity.videoView
							.setSpeedStep(0);
				}
			}
		} catch (Exception e) {
		}

		if (activity.controller != null && activity.videoView != null) {
			activity.videoView.setVolumeBoost(activity.controller.getVolumeBoost());
		}

		if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
                // Cleared first so a stale list is not reused; with no track bytes it stays null
                // and the count becomes 0.
                activity.controller.setTrackList(null);

				if (bytes != null && bytes.length > 0) {
					try {
						PlayerActivity.applyTrackInfo(activity, bytes);
					} catch (Exception e1) {
					}
				}

				SubtitleTrackList properties = activity.controller.getTrackList();

				if (properties != null) {
					// The "Audio" count of the subtitle style list is stored as the audio track count; 0
					// when there is no style.
					activity.controller.setAudioTrackCount(properties.countByName("Audio"));
				} else {
					activity.controller.setAudioTrackCount(0);
				}

				// PlaybackEventHandler.onLoadFinished polls for this flag.
				activity.controller.setPrepared(true);

				// Example with 3 tracks: saved track 2 is applied, while 0 or 3 is not.
				int audioTrack = activity.controller.getSavedAudioTrack();
				// The saved track is applied only when positive and below the track count.
				if (audioTrack > 0 && audioTrack < activity.controller.getAudioTrackCount()) {
					if (activity.videoView != null)
						activity.videoView.setAudioTrack(audioTrack);
				}
				if (activity.videoView != null)
					activity.videoView.start();
		} else {
			activity.controller.setPrepared(true);

			// With resumeOnFocus set, playback is not resumed here; only the audio track is
			// reapplied.
			if (!activity.resumeOnFocus) {
				if (activity.videoView != null) {
					activity.videoView.resumePlayback();
				}
			} else {
				int audioTrack = activity.controller.getSavedAudioTrack();
				if (audioTrack > 0 && audioTrack < activity.controller.getAudioTrackCount()) {
					if (activity.videoView != null)
						activity.videoView.setAudioTrack(audioTrack);
				}
			}
		}
	}
}

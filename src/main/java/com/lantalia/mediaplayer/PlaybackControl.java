package com.lantalia.mediaplayer;

/**
 * Playback operations the overlay views call on the video view.
 */
public interface PlaybackControl {
	void start();

	void pause();

	boolean isPlaying();

	void seekTo(int msec);

	int getDuration();

	int getCurrentPosition();

	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	void setDisplayMode(int type);

	void setPlaybackSpeed(int speed);

	void hideControllerWithoutSystemUi();

	void chooseAudioTrack();

	void chooseSubtitleTrack();
}

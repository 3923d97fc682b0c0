/*
 * Builds and drives the player's on-screen panels: a bottom bar, a center message overlay, a
 * header view, a right speed panel and a left menu panel, all made in the constructor from the
 * activity's PlayerSettings. Callers then give it the root view (attachView), a FrameLayout to
 * join (addTo), the VideoView and a ControlsListener. Visibility changes run either at once in
 * applyVisibility or later through message codes posted to an OverlayHandler, and a new request
 * for a code restarts that code's timer. Tablets put the title in the action bar and do not add
 * the menu panel to the layout.
 */
package com.lantalia.mediaplayer;

import android.app.ActionBar;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class PlayerOverlay {

	private PlayerSettings playerSettings;
	private PlayerActivity activity;
	/**
	 * Null until attachView; until then applySystemUi and the system UI steps of applyVisibility
	 * change nothing.
	 */
	private View rootView;
	private Handler messageHandler;
	/**
	 * Set only by the tablet action bar menu listener; while true, OverlayHandler ignores
	 * OVERLAY_SHOW and OVERLAY_HIDE, so those messages hide no panel while the menu is open.
	 */
	boolean menuVisible;
	/**
	 * Vertical column that holds infoView on phones; on tablets it stays empty with top padding.
	 */
	private LinearLayout container;
	MediaControllerView bottomBar;
	MediaCenterView centerOverlay;
	MediaHeaderView infoView;
	SpeedToolbarView rightPanel;
	LeftOverlayView menuPanel;

	public PlayerOverlay(PlayerActivity activity) {
		this.playerSettings = null;
		// A Handler made with no Looper argument binds to the constructing thread, so
		// OverlayHandler messages run on that thread, which must have a Looper.
		this.messageHandler = new OverlayHandler(this);
		this.menuVisible = false;
		this.activity = activity;
		this.playerSettings = this.activity.getController();

		this.rootView = null;

		this.bottomBar = new MediaControllerView(this.activity,
				this.playerSettings);

		this.bottomBar.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		this.bottomBar.setResizeMode(this.playerSettings.getScreenSize());

		if (MediaHelper.isTransportStream(this.playerSettings.getMediaPath())) {
			this.bottomBar.requestNext();
		}
		this.centerOverlay = new MediaCenterView(this.activity,
				this.playerSettings);
		this.centerOverlay.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		this.infoView = new MediaHeaderView(this.activity, this.playerSettings);

		if (MediaHelper.isTablet()) {
			this.infoView.setPadding(0, 55, 0, 0);
		}
		this.infoView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
						| Gravity.TOP));
		// Tablet title example: with DecoderType.SOFTWARE and file name clip.mp4 the HTML gives a
		// bold green "[SW]", two non-breaking spaces, then clip.mp4; any other decode mode shows
		// "[HW]".
		if (MediaHelper.isTablet()) {
			String str = "[HW]";
			if (this.playerSettings.getDecodeMode() == DecoderType.SOFTWARE)
				str = "[SW]";
			str = "<font color=#00ff00><b>" + str + "&nbsp;&nbsp;</b></font>";
			str = str + this.playerSettings.getMediaFileName();
			this.activity.getActionBar().setTitle(Html.fromHtml(str));
			this.activity
					.getActionBar()
					.addOnMenuVisibilityListener(
							new ActionBar.OnMenuVisibilityListener() {
								public void onMenuVisibilityChanged(
										boolean isVisible) {
									PlayerOverlay.this.menuVisible = isVisible;

									// OVERLAY_HIDE was ignored while the menu was open, so closing
									// it schedules a fresh hide in 3000 ms.
									if (!isVisible)
										PlayerOverlay.this.postMessage(
												OVERLAY_HIDE, 3000);
								}
							});
		} else {
			this.infoView.setTitle(this.playerSettings.getMediaPath());
		}

		this.container = new LinearLayout(this.activity);
		this.container.setOrientation(LinearLayout.VERTICAL);

		// On tablets infoView is never placed in the container, and addTo adds only the container,
		// so this class does not put it in the layout.
		if (MediaHelper.isTablet())
			this.container.setPadding(0, 56, 0, 0);
		else {
			this.container.addView(this.infoView);
		}

		this.rightPanel = new SpeedToolbarView(this.activity,
				this.playerSettings);

		this.rightPanel.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
						| Gravity.RIGHT));

		this.menuPanel = new LeftOverlayView(this.activity, this.playerSettings);
		this.menuPanel.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
						| Gravity.TOP));

		// With an audio track index of 0 or more, OVERLAY_SHOW is queued with no delay; its
		// handler hides every panel unless the menu is open.
		if ((this.playerSettings != null)
				&& (this.playerSettings.getAudioTrackIndex() >= 0))
			postMessage(OVERLAY_SHOW, 0);
	}

	/**
	 * Obtains the message, then removes pending messages of the same code, so only the newest
	 * request of each code remains; delay 0 queues it rather than running it inline.
	 */
	private void postMessage(int action, int delayMillis) {
		Message msg = this.messageHandler.obtainMessage(action);
		this.messageHandler.removeMessages(action);
		if (delayMillis != 0)
			this.messageHandler.sendMessageDelayed(msg, delayMillis);
		else
			this.messageHandler.sendMessage(msg);
	}

	/**
	 * Acts only on tablets; any exception, such as a null action bar, is swallowed, and
	 * hideActionBar works the same way.
	 */
	private void showActionBar() {
		try {
			if (MediaHelper.isTablet())
				this.activity.getActionBar().show();
		} catch (Exception localException) {
		}
	}

	final void hideActionBar() {
		try {
			if (MediaHelper.isTablet())
				this.activity.getActionBar().hide();
		} catch (Exception localException) {
		}
	}

	/**
	 * Skipped while the center overlay is shown and while rootView is unset. Tablets set
	 * visibility value 1; phones set 2 only on API 14 to 16 devices not flagged compatible, and
	 * other phones are left unchanged.
	 */
	final void applySystemUi() {
		if (this.centerOverlay != null && this.centerOverlay.isOverlayShown())
			return;
		if (MediaHelper.isTablet()) {
			if (this.rootView != null) {
				if (MediaHelper.isSdkApi11To13()) {
					this.rootView.setSystemUiVisibility(1);
				} else
					this.rootView.setSystemUiVisibility(1);
			}
		} else if ((MediaHelper.isSdkApi14To16()) && (this.rootView != null)
				&& (!MediaHelper.isCompatibleDevice()))
			this.rootView.setSystemUiVisibility(2);
	}

	private static int[] modeIndexCache = null;

	/**
	 * Maps each ControlVisibility ordinal to the case number used in applyVisibility: UNLOCK_SHOW
	 * 1, LOCK_SHOW 2, HIDE 3, HIDE_WITHOUT_SYSTEMUI 4, SHOW_CENTER 5, built once and cached; an
	 * entry left at 0 matches no case there.
	 */
	private static int[] buildModeIndex() {

		int[] indexs = modeIndexCache;
		if (indexs == null) {
			final int[] map = indexs = new int[ControlVisibility.values().length];
			try {
				map[ControlVisibility.HIDE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ControlVisibility.HIDE_WITHOUT_SYSTEMUI.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ControlVisibility.LOCK_SHOW.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ControlVisibility.SHOW_CENTER.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ControlVisibility.UNLOCK_SHOW.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			modeIndexCache = indexs;
		}
		return indexs;
	}

	public final float mapValue(float ratio) {
		if (this.bottomBar != null)
			return this.bottomBar.seekBy(ratio);
		return 0.0F;
	}

	public final void resetInfo() {
		if (this.infoView != null)
			this.infoView.updateLockState();
	}

	public final void setBottomProgress(int state) {
		if (this.bottomBar != null)
			this.bottomBar.setResizeMode(state);
	}

	/**
	 * The message is hidden when OVERLAY_UNLOCK fires 500 ms later; another call inside that
	 * window restarts the timer.
	 */
	public final void showTextOverlay(Spannable message, float delaySeconds) {
		if (this.centerOverlay != null) {
			this.centerOverlay.setMessage(message, delaySeconds);
			this.centerOverlay.show();
			postMessage(OVERLAY_UNLOCK, 500);
		}
	}

	public final void setClickListeners(View.OnClickListener nextListener,
			View.OnClickListener prevListener) {
		if (this.bottomBar != null)
			this.bottomBar
					.setNextPrevListeners(nextListener, prevListener);
	}

	/**
	 * Hands the same root view to every panel; rootView also becomes the target of the system UI
	 * calls.
	 */
	public final void attachView(View view) {
		this.rootView = view;
		if (this.bottomBar != null)
			this.bottomBar.setAnchorView(view);
		if (this.centerOverlay != null)
			this.centerOverlay.attachView(view);
		if (this.infoView != null)
			this.infoView.setAnchorView(view);
		if (this.rightPanel != null)
			this.rightPanel.attachView(view);
		if (this.menuPanel != null)
			this.menuPanel.attachView(view);
	}

	/**
	 * In a FrameLayout children added later are drawn above earlier ones, so the right panel sits
	 * over the bottom bar, center overlay and container.
	 */
	public final void addTo(FrameLayout parent) {
		parent.addView(this.bottomBar);
		parent.addView(this.centerOverlay);
		parent.addView(this.container);
		parent.addView(this.rightPanel);
		if (MediaHelper.isTablet()) {
		} else
			parent.addView(this.menuPanel);
	}

	public final void setVideoView(VideoView videoView) {
		if (this.bottomBar != null)
			this.bottomBar.setMediaPlayer(videoView);
		if (this.infoView != null)
			this.infoView.setMediaPlayer(videoView);
		if (this.rightPanel != null)
			this.rightPanel.setControlListener(videoView);
		if (this.menuPanel != null)
			this.menuPanel.setControlListener(videoView);
	}

	/**
	 * A null listener is ignored, keeping the previous ones; the menu panel never receives it.
	 */
	public final void setControlsListener(ControlsListener listener) {
		if (listener != null) {
			if (this.bottomBar != null)
				this.bottomBar.setListener(listener);
			if (this.centerOverlay != null)
				this.centerOverlay.setListener(listener);
			if (this.infoView != null)
				this.infoView.setListener(listener);
			if (this.rightPanel != null)
				this.rightPanel.setOverlayListener(listener);
		}
	}

	@SuppressWarnings("deprecation")
	public final void applyVisibility(ControlVisibility mode) {
		applyVisibility(mode, 3000);
	}

	@SuppressWarnings("deprecation")
	public final void applyVisibility(ControlVisibility mode, int delay) {
		// Example: LOCK_SHOW has ordinal 1, which maps to 2, so the case 2 steps run: action bar
		// shown, bar and side panels hidden, header shown, and OVERLAY_HIDE queued after delay.
		switch (buildModeIndex()[mode.ordinal()]) {
		case 1:
			if ((this.centerOverlay != null)
					&& (this.centerOverlay.isOverlayShown()))
				break;
			showActionBar();
			try {
				if (MediaHelper.isTablet()) {
					this.activity.getActionBar().show();
				}

				// Clears the system UI flags on API 11 to 16 only; any exception here is swallowed
				// and the panels are still shown.
				if (this.rootView != null)
					if(MediaHelper.isSdkApi11To13()) {
						this.rootView.setSystemUiVisibility(0);
					} else if(MediaHelper.isSdkApi14To16())
						this.rootView.setSystemUiVisibility(0);
			} catch (Exception localException6) {
			}
			if (this.bottomBar != null) {
				this.bottomBar.show();
			}

			if (this.infoView != null)
				this.infoView.show();
			if (this.rightPanel != null)
				this.rightPanel.show();
			if (this.menuPanel != null)
				this.menuPanel.show();
			postMessage(OVERLAY_HIDE, delay);
			break;
		case 2:
			if ((this.centerOverlay != null)
					&& (this.centerOverlay.isOverlayShown()))
				break;
			showActionBar();
			applySystemUi();
			if (this.bottomBar != null) {
				this.bottomBar.hide();
			}

			if (this.menuPanel != null)
				this.menuPanel.hide();
			if (this.rightPanel != null)
				this.rightPanel.hide();
			if (this.infoView != null)
				this.infoView.show();
			postMessage(OVERLAY_HIDE, delay);
			break;
		// HIDE applies system UI first and then falls through into the HIDE_WITHOUT_SYSTEMUI
		// steps, which hide every panel and the action bar.
		case 3:
			applySystemUi();
		case 4:
			if (this.bottomBar != null) {
				this.bottomBar.hide();
			}

			if (this.infoView != null)
				this.infoView.hide();
			if (this.rightPanel != null)
				this.rightPanel.hide();
			if (this.menuPanel != null)
				this.menuPanel.hide();
			hideActionBar();
			break;
		// Here delay is how long the center overlay stays before OVERLAY_UNLOCK hides it.
		case 5:
			if (this.centerOverlay != null)
				this.centerOverlay.show();
			postMessage(OVERLAY_UNLOCK, delay);
		}
	}

	public final void showMessage(String message) {
		if (this.centerOverlay != null) {
			this.centerOverlay.setMessageText(message);
			this.centerOverlay.show();
			postMessage(OVERLAY_UNLOCK, 500);
		}
	}

	public final void setBarsLocked(boolean locked) {
		if (this.bottomBar != null)
			this.bottomBar.setFullScreen(locked);
		postMessage(OVERLAY_INFO_VISIBILITY, 0);
	}

	/**
	 * false cancels a pending OVERLAY_HOLD; true restarts it with the given delay.
	 */
	public final void setHideDelayed(boolean enable, int delay) {
		if (!enable)
			this.messageHandler.removeMessages(OVERLAY_HOLD);
		else
			postMessage(OVERLAY_HOLD, delay);
	}

	public final void resetBar() {
		if (this.bottomBar != null)
			this.bottomBar.applySeekOffset();
	}

	public final void setSpeedStep(int value) {
		if (this.rightPanel != null)
			this.rightPanel.setSpeed(value);
	}

	public final void setBarEnabled(boolean enabled) {
		if (this.bottomBar != null)
			this.bottomBar.setEnabled(enabled);
	}

	/**
	 * OVERLAY_SHOW's handler hides every panel unless the menu is open.
	 */
	public final void showControls() {
		postMessage(OVERLAY_SHOW, 0);
	}

	public final void setCenterEnabled(boolean enabled) {
		if (this.centerOverlay != null)
			this.centerOverlay.setLocked(enabled);
	}

	public final void setBarsPinned(boolean pinned) {
		if (this.bottomBar != null)
			this.bottomBar.setSubtitlesEnabled(pinned);
		postMessage(OVERLAY_SUBTITLE_VISIBILITY, 0);
	}

	public final boolean isBarShown() {
		return this.bottomBar.isShowing();
	}

	public final void hideCenter() {
		this.centerOverlay.refresh();
	}

	public final void setMenuEnabled(boolean enable) {
		if (this.menuPanel != null)
			this.menuPanel.setControlsEnabled(enable);
	}

	public final void collapseBar() {
		if (this.bottomBar != null)
			this.bottomBar.updatePlayPauseIcon();
	}

	/**
	 * Message codes for messageHandler; they only need to differ from one another, since
	 * OverlayHandler switches on them.
	 */
	static final int OVERLAY_HIDE = 1;
	static final int OVERLAY_HOLD = 2;
	static final int OVERLAY_SUBTITLE_VISIBILITY = 3;
	static final int OVERLAY_INFO_VISIBILITY = 4;
	static final int OVERLAY_SHOW = 5;
	static final int OVERLAY_UNLOCK = 6;
}

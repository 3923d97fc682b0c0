/*
 * Side overlay holding the audio-track and subtitle buttons of the player. attachView must run
 * before show, because it inflates the layout and finds the buttons that show changes. Button
 * clicks go through AudioButtonListener and SubtitleButtonListener to the PlaybackControl set with
 * setControlListener. The shown flag, checked together with the real visibility, keeps show and
 * hide from repeating work, and a touch or trackball event on the overlay calls show. The subtitle
 * controls follow both the player's subtitle state and the enabled flag set from outside.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lantalia.mediaplayer.dice.R;

public final class LeftOverlayView extends FrameLayout {
    private View anchorView;
    private boolean controlsEnabled;
    /**
     * True from show until hide; hide also treats a visible view as shown, so it still hides when
     * visibility was changed some other way.
     */
    private boolean shown;
    private FrameLayout subtitleFrame;
    /**
     * Package-visible so the button listeners can reach it; it stays null until
     * setControlListener, and while null hideIfIdle always hides.
     */
    PlaybackControl controlListener;
    private ImageButton audioButton;
    private ImageButton subtitleButton;
    private OnClickListener audioClickListener = new AudioButtonListener(this);
    private OnClickListener subtitleClickListener = new SubtitleButtonListener(this);
    private PlayerSettings player;
    private Context context;
    private View rootView;

    public LeftOverlayView(Context context, PlayerSettings playerSettings) {
        super(context);
        
        this.context = context;
        this.player = playerSettings;
        shown = false;
        controlListener = null;
        controlsEnabled = false;
        rootView = this;
    }

    /**
     * The subtitle frame and button are visible only when the player reports a subtitle and
     * controls are enabled; otherwise they are GONE (8), not just invisible, so they take no
     * space. The null checks let this run before attachView has found the views.
     */
    private void updateSubtitleVisibility() {
        if (this.player.isSubtitle() && this.controlsEnabled) {
            if (this.subtitleFrame != null) {
                this.subtitleFrame.setVisibility(0);
            }
            if (this.subtitleButton != null) {
                this.subtitleButton.setVisibility(0);
            }
        } else {
            if (this.subtitleFrame != null) {
                this.subtitleFrame.setVisibility(8);
            }
            if (this.subtitleButton != null) {
                this.subtitleButton.setVisibility(8);
            }
        }
    }

    /**
     * Repeat calls do nothing while shown is true; the audio button appears only with an audio
     * track and an audio track count above 1.
     */
    public final void show() {
        if (!this.shown) {
            this.setVisibility(0);
            if (this.player.isAudioTrack() && this.player.getAudioTrackCount() > 1) {
                this.audioButton.setVisibility(0);
            } else {
                this.audioButton.setVisibility(8);
            }
            updateSubtitleVisibility();
            this.shown = true;
        }
    }


    public final void attachView(View anchor) {
        this.anchorView = anchor;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        this.removeAllViews();

        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.rootView = layoutInflater.inflate(R.layout.media_left, null);
        View rootView_ = this.rootView;
        this.audioButton = (ImageButton) rootView_.findViewById(R.id.left_audioButton);
        this.subtitleButton = (ImageButton) rootView_.findViewById(R.id.left_subtitleButton);
        // Both buttons start INVISIBLE (4) until show or updateSubtitleVisibility sets them.
        this.audioButton.setVisibility(4);
        this.subtitleButton.setVisibility(4);
        this.subtitleFrame = (FrameLayout) rootView_.findViewById(R.id.left_subtitleFrameLayout);

        this.audioButton.setOnClickListener(this.audioClickListener);
        this.subtitleButton.setOnClickListener(this.subtitleClickListener);
        // With the screen locked the overlay is hidden at once, before its content is added.
        if (this.player != null && this.player.isScreenLocked()) {
            this.hide();
        }
        this.addView(this.rootView, layoutParams);
    }

    public final void setControlListener(PlaybackControl listener) {
        this.controlListener = listener;
    }

    public final void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
        updateSubtitleVisibility();
    }

    public final void hide() {
        // Syncs the flag with the real visibility. Example: right after attachView the view is
        // VISIBLE by default while shown is false; this sets shown true so the next check hides
        // it.
        if (this.getVisibility() == View.VISIBLE) {
            this.shown = true;
        }
        if (this.shown) {
            this.setVisibility(View.INVISIBLE);
            this.shown = false;
        }
    }

    public final void hideIfIdle() {
        // Hides when no listener is set or playback is running, so a paused player keeps the
        // overlay up.
        if (this.controlListener == null || this.controlListener.isPlaying()) {
            this.hide();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it is passed on to the parent view.
        this.show();
        return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        this.show();
        return false;
    }
}

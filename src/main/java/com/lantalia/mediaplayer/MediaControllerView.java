/*
 * Bottom control bar laid over the video. setAnchorView inflates a tablet or phone layout, and
 * bindViews wires its buttons to small listener classes that reach back into the package-visible
 * player, settings, listener and seeking fields. updateProgress maps the playback position onto a
 * 0 to 1000 bar and two time labels, while seekBy collects a pending offset that applySeekOffset
 * later performs. show and hide switch visibility and the showing flag and report to the
 * ControlsListener. setMediaPlayer and setListener are needed before show, which uses both without
 * a null check once a layout exists.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer. Typically contains the
 * buttons like "Play/Pause", "Rewind", "Fast Forward" and a progress
 * slider. It takes care of synchronizing the controls with the state
 * of the MediaPlayer.
 */
public final class MediaControllerView extends FrameLayout
{
    private View anchorView;
    private View controllerView;
    private ProgressBar progressBar;
    private TextView timeView;
    /**
     * formatter writes into timeBuilder; both are created in bindViews, so formatTime can't run
     * before setAnchorView has inflated a layout.
     */
    TextView currentTimeView;
    StringBuilder timeBuilder;
    Formatter formatter;
    private ImageButton pauseButton;
    private ImageButton fastForwardButton;
    private ImageButton rewindButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton resizeButton;
    private ImageButton subtitleSyncButton;
    private View.OnClickListener subtitleSyncListener;
    private View.OnClickListener nextListener;
    private View.OnClickListener prevListener;
    /**
     * Set by setNextPrevListeners; while it is false, bindViews hides the next and previous
     * buttons unless the screen is locked.
     */
    private boolean hasNextPrevListeners;
    PlaybackControl player;
    private Context context;
    /**
     * Mirrors whether the bar was made visible by show; hide also treats a VISIBLE view as
     * showing, so the two stay in step.
     */
    boolean showing;
    private boolean showControls;
    private boolean screenLocked;
    /**
     * Pending seek in milliseconds built up by seekBy; updateProgress adds it to the displayed
     * position until applySeekOffset seeks there and resets it to 0.
     */
    private float seekOffset = 0;
    private View.OnTouchListener touchListener;

    ControlsListener listener;
    /**
     * True while the seek bar is being dragged; updateProgress then leaves the bar and labels
     * untouched and returns 0.
     */
    boolean seeking;
    PlayerSettings settings;

    public MediaControllerView(Context context, PlayerSettings settings)
    {
        super(context);
        this.listener = null;
        this.touchListener = new TouchHideListener(this);
        this.subtitleSyncListener = new SubtitleSyncClickListener(this);
        this.context = context;
        this.settings = settings;
        showControls = true;
        // Resize mode starts at 0, which bindViews shows with the windowmax icon.
        this.settings.setResizeMode(0);
        try
        {
            // The seek step in seconds comes from the DICE_SETTINGS preferences with a default of
            // 15; any exception while reading also falls back to 15.
            SharedPreferences sp = context.getSharedPreferences( "DICE_SETTINGS", Context.MODE_PRIVATE);
            int seekInterval = sp.getInt("seek_intervals", 15);
            settings.setSeekTimeout(seekInterval);
        }
        catch (Exception e)
        {
            settings.setSeekTimeout(15);
        }

        // Taking focus lets dispatchKeyEvent receive the media, back and menu keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();

        // Starting in landscape marks the orientation as locked, which makes the subtitle and
        // resize buttons eligible to appear.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            settings.setLockedOrientation(true);
        }
    }

    /**
     * Truncates to whole seconds and adds an hours field only past 59:59: 3725000 ms gives
     * 1:02:05, while 65000 ms gives 01:05.
     */
    String formatTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // Formatter appends to timeBuilder, so clearing it first keeps the previous result out of
        // the returned string.
        timeBuilder.setLength(0);
        return hours > 0 ?
               formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString():
               formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    /**
     * Looks up and wires every control in the inflated layout. Any button may be missing from a
     * layout, so each button lookup is null-checked.
     */
    private void bindViews(final View root)
    {
        this.subtitleSyncButton = (ImageButton) root.findViewById(R.id.subtitlesync);
        if (this.subtitleSyncButton != null)
        {
            // The pause button requests focus right after this one, so when both exist the pause
            // button ends up focused.
            this.subtitleSyncButton.requestFocus();
            this.subtitleSyncButton.setImageResource(R.drawable.plusminus);
            this.subtitleSyncButton.setOnClickListener(this.subtitleSyncListener);
            this.subtitleSyncButton.setVisibility(View.INVISIBLE);
        }

        this.pauseButton = (ImageButton) root.findViewById(R.id.pause);
        if (pauseButton != null)
        {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        this.fastForwardButton = (ImageButton)root.findViewById(R.id.ffwd);
        if (fastForwardButton != null)
        {
            fastForwardButton.setOnClickListener(this.fastForwardListener);
            // While the screen is locked the forward button keeps whatever visibility the layout
            // gave it.
            if (!this.screenLocked)
            {
                fastForwardButton.setVisibility(this.showControls?View.VISIBLE:View.GONE);
            }
        }

        this.rewindButton = (ImageButton)root.findViewById(R.id.rew);
        if (this.rewindButton != null)
        {
            this.rewindButton.setOnClickListener(this.rewindListener);
            this.rewindButton.setVisibility(View.VISIBLE);
            if (!this.screenLocked)
            {
                this.rewindButton.setVisibility(this.showControls?View.VISIBLE:View.GONE);
            }
        }

        this.resizeButton = (ImageButton)root.findViewById(R.id.resize);
        if (resizeButton != null)
        {
            resizeButton.setOnClickListener(this.resizeListener);
            if (!this.screenLocked)
            {
                resizeButton.setVisibility(View.VISIBLE);
                // The resize button shows with locked orientation and is invisible otherwise, the
                // same rule updateTopControls applies later.
                if (!this.settings.isLockedOrientation())
                {
                    resizeButton.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        // Seek step doubles as the resize mode index from 0 to 5; any other value shows the
        // full-window icon.
        int resizeMode = settings.getResizeMode();
        // Same icon mapping as updateResizeIcon, except that a mode above 4 or below 0 gets
        // windowfull here, where updateResizeIcon leaves the icon unchanged.
        if (resizeButton != null)
        {
            if (resizeMode == 0)
            {
                resizeButton.setImageResource(R.drawable.windowmax);
            }
            else if (resizeMode == 1)
            {
                resizeButton.setImageResource(R.drawable.window4x3);
            }
            else if (resizeMode == 2)
            {
                resizeButton.setImageResource(R.drawable.window16x9);
            }
            else if (resizeMode == 3)
            {
                resizeButton.setImageResource(R.drawable.window235x1);
            }
            else if (resizeMode == 4)
            {
                resizeButton.setImageResource(R.drawable.windoworg);
            }
            else 
            {
                resizeButton.setImageResource(R.drawable.windowfull);
            }
        }
        
        this.nextButton = (ImageButton) root.findViewById(R.id.next);
        // Next and previous stay hidden until setNextPrevListeners runs, which makes them visible
        // again.
        if (nextButton != null && !this.screenLocked && !this.hasNextPrevListeners)
        {
            nextButton.setVisibility(View.GONE);
        }

        this.prevButton = (ImageButton) root.findViewById(R.id.prev);
        if (prevButton != null && !this.screenLocked && !this.hasNextPrevListeners)
        {
            prevButton.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) root.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null)
        {
            if (progressBar instanceof SeekBar)
            {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // A max of 1000 gives per-mille resolution; updateProgress and SeekBarListener both
            // convert positions on this scale.
            progressBar.setMax(1000);
        }

        timeView = (TextView) root.findViewById(R.id.time);
        currentTimeView = (TextView) root.findViewById(R.id.time_current);
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());
        this.timeView.setText("00:00");
        this.currentTimeView.setText("00:00");

        updateNextPrevEnabled();
        // A locked screen starts with the controller hidden.
        if (settings != null && settings.isScreenLocked())
        {
            hide();
        }
    }

    /**
     * Disables pause, rewind and forward when the player reports it can't do them; it never
     * re-enables a button, which setEnabled does before calling this. An
     * IncompatibleClassChangeError is caught and leaves the buttons as they were.
     */
    private void updateButtonStates()
    {
        try
        {
            if (this.pauseButton != null && !this.player.canPause())
            {
                boolean enabled = false;
                this.pauseButton.setEnabled(enabled);
            }

            if (this.rewindButton != null && !this.player.canSeekBackward())
            {
                boolean enabled = false;
                this.rewindButton.setEnabled(enabled);
            }

            if (this.fastForwardButton != null && !this.player.canSeekForward())
            {
                boolean enabled = false;
                this.fastForwardButton.setEnabled(enabled);
            }
        }
        catch (IncompatibleClassChangeError ex)
        {
        }
    }

    /**
     * Returns the displayed position in milliseconds, including the pending seekOffset and capped
     * at the duration, or 0 when there is no player or a drag is in progress.
     */
    final int updateProgress()
    {
        int position = 0;
        if (player != null && !seeking)
        {
            position = player.getCurrentPosition() + (int) this.seekOffset;
            int duration = player.getDuration();
            if (position > duration)
            {
                position = duration;
            }
            if (progressBar != null)
            {
                // A duration of 0 skips the bar update, avoiding a division by zero.
                if (duration > 0)
                {
                    // 1000L forces long arithmetic so large positions don't overflow: 30000 ms of
                    // a 120000 ms duration gives 250.
                    long pos = 1000L * position / duration;
                    progressBar.setProgress((int) pos);
                }
                int percent = player.getBufferPercentage();
                // Buffer percentage 0 to 100 is scaled to the 0 to 1000 bar, so 45 becomes 450.
                progressBar.setSecondaryProgress(percent * 10);
            }

            if (this.timeView != null)
            {
                this.timeView.setText(formatTime(duration));
            }

            if (this.currentTimeView != null)
            {
                this.currentTimeView.setText(formatTime(position));
            }
        }

        return position;
    }
    
    /**
     * Maps resize modes 0 to 5 to their icons; a mode outside that range leaves the current icon
     * in place.
     */
    final void updateResizeIcon()
    {
        if (resizeButton != null)
        {
            switch(settings.getResizeMode())
            {
            case 0:
                resizeButton.setImageResource(R.drawable.windowmax);
                break;
                
            case 1:
                resizeButton.setImageResource(R.drawable.window4x3);
                break;
                
            case 2:
                resizeButton.setImageResource(R.drawable.window16x9);
                break;
                
            case 3:
                resizeButton.setImageResource(R.drawable.window235x1);
                break;
                
            case 4:
                resizeButton.setImageResource(R.drawable.windoworg);
                break;
                
            case 5:
                resizeButton.setImageResource(R.drawable.windowfull);
                break;
            }
        }
    }

    /**
     * Attaches the stored next and previous listeners; a button with no listener is disabled
     * rather than hidden.
     */
    private void updateNextPrevEnabled()
    {
        if (nextButton != null)
        {
            nextButton.setOnClickListener(nextListener);
            boolean enabled = nextListener != null;
            nextButton.setEnabled(enabled);
        }

        if (prevButton != null)
        {
            prevButton.setOnClickListener(prevListener);
            boolean enabled = prevListener != null;
            prevButton.setEnabled(enabled);
        }
    }

    /**
     * Collects a pending offset without seeking, keeping position plus offset between 0 and the
     * upper bound, and returns the clamped offset for the caller; applySeekOffset performs the
     * seek later.
     */
    public final float seekBy(float offsetTime)
    {
        int duration = player.getDuration();
        // For files over 10 seconds the bound is 10 seconds before the end: at 45000 ms in a 60000
        // ms file, adding 10000 clamps the offset to 5000, ending at 50000.
        if (duration > 10000)
        {
            duration -= 10000;
        }

        int currentPosition = player.getCurrentPosition();
        seekOffset += offsetTime;
        // keep the pending offset inside the playable range
        if ((currentPosition + this.seekOffset) > duration)
        {
            seekOffset = (duration - currentPosition);
        }
        else if ((currentPosition + this.seekOffset) < 0)
        {
            // The lower bound is the start: at 3000 ms, an offset of -5000 becomes -3000.
            seekOffset = currentPosition * -1;
        }

        updateProgress();
        if (listener != null)
        {
            listener.onControlsUsed();
        }

        return seekOffset;
    }

    /**
     * Layout and state work happens only on the hidden-to-shown change with an anchor set; the
     * icon refresh and setHideDelayed(true, 0) run on every call.
     */
    public final void show()
    {

        if (!showing && anchorView != null)
        {
            updateProgress();
            updateButtonStates();

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.gravity = Gravity.TOP;
            p.width   = anchorView.getWidth();
            p.height  = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.x = 0;
            p.y = location[1] + anchorView.getHeight() - p.height;
            p.format = PixelFormat.TRANSLUCENT;
            p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            p.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            p.token = null;
            p.windowAnimations = android.R.anim.slide_in_left;

            if (settings.isLockedOrientation())
            {
                setVisibility(VISIBLE);
            }
            else
            {
                // Outside locked orientation the top controls stay invisible; updateTopControls
                // shows them again when the orientation locks.
                setVisibility(VISIBLE);
                if (subtitleSyncButton != null)
                {
                    subtitleSyncButton.setVisibility(View.INVISIBLE);
                }
                if (resizeButton != null)
                {
                    resizeButton.setVisibility(View.INVISIBLE);
                }
            }
            showing = true;
        }
        updatePlayPauseIcon();
        listener.setHideDelayed(true,0);
    }

    /**
     * Updates settings and the icon only; unlike a resize button click, it doesn't pass the mode
     * to the player's setDisplayMode.
     */
    public final void setResizeMode(int resizeMode)
    {
        settings.setResizeMode(resizeMode);
        updateResizeIcon();
    }

    private View.OnClickListener resizeListener = new ResizeClickListener(this);

    /**
     * Can run before or after setAnchorView; when no layout exists yet, bindViews applies the flag
     * and updateNextPrevEnabled when it inflates one.
     */
    public final void setNextPrevListeners(View.OnClickListener next,
                                           View.OnClickListener prev)
    {
        nextListener = next;
        prevListener = prev;
        hasNextPrevListeners = true;
        if (controllerView != null)
        {
            updateNextPrevEnabled();
            // While the screen is locked, the buttons' visibility is left unchanged.
            if (nextButton != null && !this.screenLocked)
            {
                nextButton.setVisibility(View.VISIBLE);
            }
            if (prevButton != null && !this.screenLocked)
            {
                prevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * removeAllViews makes this callable again: the old layout is dropped and bindViews rewires
     * the new one from the current state.
     */
    public final void setAnchorView(View view)
    {
        anchorView = view;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        removeAllViews();
        LayoutInflater inflate = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                
        // Tablets get their own layout with 20 px of bottom padding; other devices get 1 px.
        if(MediaHelper.isTablet())
        {
            controllerView = inflate.inflate(R.layout.media_controller_honeycomb, null);
            controllerView.setPadding(0, 0, 0, 20);
        }
        else
        {
            controllerView = inflate.inflate(R.layout.media_controller, null);
            controllerView.setPadding(0, 0, 0, 1);
        }
        bindViews(controllerView);
        addView(controllerView, params);
    }

    public final void setMediaPlayer(PlaybackControl player)
    {
        this.player = player;
        updatePlayPauseIcon();
    }

    public final void setListener(ControlsListener listener)
    {
        this.listener = listener;
    }

    /**
     * The flag is stored through setSleepEnabled, which updateTopControls and updateSubtitleButton
     * read to decide whether the subtitle button may show.
     */
    public  final void setSubtitlesEnabled(boolean available)
    {
        settings.setSleepEnabled(available);
    }

    /**
     * Writes the orientation lock only when it changes; visible controls are not refreshed here.
     */
    public  final void setFullScreen(boolean fsMode)
    {
        if(settings.isLockedOrientation() != fsMode)
        {
            settings.setLockedOrientation(fsMode);
        } 
    }

    private View.OnClickListener pauseListener = new PlayPauseClickListener(this);

    public final boolean isShowing() { return showing; }

    /**
     * Sends setHideDelayed(false, 0), makes the view invisible and clears showing; an
     * IllegalArgumentException is logged and showing is still cleared.
     */
    public final void hide()
    {
        // A visible view counts as showing even if the flag is false, so a view made visible
        // elsewhere can still be hidden.
        if (getVisibility() == View.VISIBLE)
        {
            showing = true;
        }

        if (showing)
        {
            try
            {
                if (listener != null)
                {
                    boolean immediate = false;
                    listener.setHideDelayed(immediate, 0);
                }
                setVisibility(View.INVISIBLE);
                
            }
            catch (IllegalArgumentException ex)
            {
                Log.w("INIMediaController", "already removed");
            }

            showing = false;
        }
    }

    /**
     * Without a player the controller hides as well.
     */
    public final void hideIfPlaying()
    {
        if (player == null 
                || player.isPlaying())
        {
            hide();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    private OnClickListener rewindListener = new FastRewindClickListener(this);

    private OnClickListener fastForwardListener = new FastForwardClickListener(this);

    /**
     * Stop pauses and is consumed, volume keys go to default dispatch, back and menu hide the
     * controller and are consumed, and other keys report activity before default dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
        {
            if (player.isPlaying())
            {
                player.pause();
                updatePlayPauseIcon();
            }
        }        
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                 || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            handled = super.dispatchKeyEvent(event);
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK
                 || keyCode == KeyEvent.KEYCODE_MENU)
        {
            hide();
        }
        else
        {
            // letter and digit keys don't count as controller activity here
            if (settings != null && settings.getAudioTrackIndex() >= 0 
                      && ((keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
                           || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)))
            {
                handled = false;
            }

            if (handled && listener != null)
            {
                listener.onControlsUsed();
            }
            // handled is overwritten by the default result, so the earlier false only skips
            // onControlsUsed.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Shows resize, and subtitle sync when enabled, with locked orientation; otherwise hides both.
     */
    public final void updateTopControls()
    {
        if(settings.isLockedOrientation())
        {
            if (settings.isSleepEnabled() && subtitleSyncButton != null)
            {
                subtitleSyncButton.setVisibility(View.VISIBLE);
            }
            if (resizeButton != null)
            {
                resizeButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (subtitleSyncButton != null)
            {
                subtitleSyncButton.setVisibility(View.INVISIBLE);
            }
            if (resizeButton != null)
            {
                resizeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies the same subtitle rule as updateTopControls but leaves the resize button alone.
     */
    public final void updateSubtitleButton()
    {
        if(settings.isSleepEnabled() && settings.isLockedOrientation())
        {
            if (subtitleSyncButton != null)
            {
                subtitleSyncButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (subtitleSyncButton != null)
            {
                subtitleSyncButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * While showing, playing and not dragging, asks the listener to call again at the next whole
     * second: position 12345 gives a delay of 655 ms.
     */
    public final void updateAndScheduleHide()
    {
        int position = updateProgress();

        if (!seeking && showing && player.isPlaying())
        {
            if (listener != null)
            {
                boolean immediate = true;
                int delay = 1000 - (position % 1000);
                listener.setHideDelayed(immediate, delay);
            }
        }
    }

    /**
     * Once a layout with a pause button exists, player must be set, since isPlaying is called on
     * it directly.
     */
    public final void updatePlayPauseIcon()
    {
        if (controllerView != null && pauseButton != null)
        {
            if (player.isPlaying())
            {
                pauseButton.setImageResource(R.drawable.ic_media_pause);
            }
            else
            {
                pauseButton.setImageResource(R.drawable.ic_media_play);
            }
        }
    }

    protected final void togglePlayPause()
    {
        if (player.isPlaying())
        {
            this.player.pause();
        }
        else
        {
            this.player.start();
        }

        updatePlayPauseIcon();
    }

    /**
     * Calls settings.hideControls and nothing else.
     */
    public final void requestNext()
    {
        settings.hideControls();
    }

    /**
     * Seeks to the position plus the offset built by seekBy; with no pending offset it seeks to
     * the current position.
     */
    public final void applySeekOffset()
    {
        if (player != null)
        {
            int seekTime = player.getCurrentPosition() + (int) seekOffset;
            player.seekTo(seekTime);
            // Resetting before updateProgress keeps the offset from being added again to the
            // already moved position.
            seekOffset = 0;
            updateProgress();
            if (listener != null)
            {
                listener.onControlsUsed();
            }
        }
    }

    /**
     * Rebinds the inflated layout if setAnchorView has already created one.
     */
    @Override
    public final void onFinishInflate()
    {
        if (controllerView != null)
        {
            bindViews(controllerView);
        }
    }

    /**
     * Returning true consumes touches so they don't reach views beneath the bar.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        if (listener != null)
        {
            listener.onControlsUsed();
        }
        return true;
    }

    /**
     * Reports activity but returns false, leaving the trackball event unconsumed.
     */
    @Override
    public final boolean onTrackballEvent(MotionEvent ev)
    {
        if (listener != null)
        {
            listener.onControlsUsed();
        }

        return false;
    }


    /**
     * Next and previous also need a listener to be enabled, and the progress bar stays disabled
     * while settings report the controls as not visible; updateButtonStates then disables what the
     * player can't do.
     */
    @Override
    public final void setEnabled(boolean enabled)
    {
        if (pauseButton != null)
        {
            pauseButton.setEnabled(enabled);
        }
        if (fastForwardButton != null)
        {
            fastForwardButton.setEnabled(enabled);
        }
        if (rewindButton != null)
        {
            rewindButton.setEnabled(enabled);
        }
        if (nextButton != null)
        {
            nextButton.setEnabled(enabled && nextListener != null);
        }
        if (prevButton != null)
        {
            prevButton.setEnabled(enabled && prevListener != null);
        }
        if (progressBar != null)
        {
            if(!settings.isControlsVisible())
            {
                progressBar.setEnabled(false); 
            }
            else
            {
            progressBar.setEnabled(enabled);
            }
        }
        updateButtonStates();
        super.setEnabled(enabled);
    }
    
}

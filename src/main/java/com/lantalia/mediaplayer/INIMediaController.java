/*
 * A FrameLayout that holds an inflated media-control layout, wires its buttons and seek bar to a
 * PlaybackControl, and shows or hides itself in response to touch, key and click input.
 * show(timeout) makes it visible, starts a progress refresh that repeats itself through the
 * handler every 500 ms, and schedules a hide message. hide stops that refresh and makes the view
 * invisible. Both show and hide do nothing until setAnchorView has been called. setMediaPlayer
 * must come before any input that reaches playerControl.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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

public class INIMediaController extends FrameLayout
{

    private Context context;
    ImageButton subtitleSyncButton;
    private ImageButton prevButton;
    private ImageButton nextButton;
    ImageButton resizeButton;
    private ImageButton pauseButton;
    private ImageButton fastForwardButton;
    private ImageButton rewindButton;

    private ProgressBar progressBar;
    private TextView durationView;
    TextView currentTimeView;
    PlaybackControl playerControl;
    private View.OnClickListener nextListener, prevListener;
    private StringBuilder formatBuilder;
    private Formatter formatter;

    private boolean hasNextPrevListeners;
    
    /**
     * Playback jump in milliseconds for the rewind and fast-forward buttons; both constructors
     * replace this value from preferences.
     */
    int seekInterval = 15000;
    
    /**
     * Set only by the XML constructor; while true, initControls leaves the layout's own visibility
     * on the seek, resize, next and prev buttons.
     */
    private boolean compactMode;
    private boolean seekButtonsVisible;
    private boolean resizeVisible;
    /**
     * True while the user holds the seek bar thumb; it makes updateProgress skip its work and
     * stops the repeating refresh.
     */
    boolean isDragging;
    boolean isShowing;
    boolean isFullScreen;
    
    private View anchorView;
     
    private View controllerView;
    
    private View.OnTouchListener touchListener = new OnTouchListener() 
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) 
        {
            int action = event.getAction();
            
            switch(action)
            {
                case MotionEvent.ACTION_DOWN :
                    show(3000);
                    break;
                    
                case MotionEvent.ACTION_UP :
                    break;
                    
                case MotionEvent.ACTION_MOVE :
                    break;
            }
            // Returning false lets the touch continue to other handlers after the controls are
            // shown.
            return false;
        }

    };
    
    
    
    /**
     * Message codes are 1 to hide, 2 to refresh progress, 3 to show the minimize icon and 4 to
     * show the maximize icon, so each of these runs on the handler's thread.
     */
    Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                hide();
                break;
                
            case 2:
                updateProgress();
                // The refresh loop ends once the controls are hidden or a drag begins; show and
                // onStopTrackingTouch start it again with a fresh message 2.
                if (!isDragging && isShowing) 
                {
                    msg = obtainMessage(2);
                    sendMessageDelayed(msg, 500);
                }
                break;
                
            case 3:
                resizeButton.setImageResource(R.drawable.windowmin);
                break;
            
            case 4:
                resizeButton.setImageResource(R.drawable.windowmax);
                break;
            }
        }
    };
    
    private View.OnClickListener subtitleSyncListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            show(3000);
            playerControl.doSubtitleSync();
        }
    };
    
    private View.OnClickListener resizeListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            // Resize keeps the controls up for 6 seconds instead of the usual 3.
            show(6000);
            playerControl.doResize();
        }
    };
    
    private View.OnClickListener pauseListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            doPauseResume();
            show(3000);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() 
    {
    
        @Override
        public void onStartTrackingTouch(SeekBar bar) 
        {
            
            // Pending refreshes are dropped so that updateProgress cannot move the thumb while the
            // user drags it.
            handler.removeMessages(2);
            isDragging = true;
        }
    
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) 
        {
            if (!fromuser) 
            {
                // We're not interested in programmatically generated changes
                // to
                // the progress bar's position.
                return;
            }

            // Progress runs from 0 to 1000 (see setMax in initControls); a duration of 120000 ms
            // at progress 250 gives 30000 ms. The long product avoids int overflow, since one hour
            // (3600000 ms) times 1000 exceeds the int range.
            long newposition = ((long) playerControl.getDuration() * progress) / 1000L;
            playerControl.seekTo( (int) newposition);
            if (currentTimeView != null)
                currentTimeView.setText(formatTime( (int) newposition));
        }
    
        @Override
        public void onStopTrackingTouch(SeekBar bar) 
        {
            isDragging = false;
            updateProgress();
            updatePlayPauseButton();
            show(3000);
    
            // Restarts the refresh loop that onStartTrackingTouch stopped.
            handler.sendEmptyMessage(2);
        }
    };

    
    private View.OnClickListener rewindListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            int currentPosition = playerControl.getCurrentPosition();
            // At 40000 ms with the default 15000 ms interval, the target becomes 25000 ms; the
            // difference is passed to seekTo unchanged.
            int position = currentPosition - seekInterval;            
            playerControl.seekTo(position);            
            show(3000);
        }
    };
    private View.OnClickListener fastForwardListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            int currentPosition = playerControl.getCurrentPosition();    
            int position = currentPosition + seekInterval;            
            playerControl.seekTo(position);
            show(3000);
        }
    };
    
    /**
     * This constructor leaves controllerView null, so the view stays empty until setAnchorView
     * inflates the layout. It takes focus so that dispatchKeyEvent receives key presses.
     */
    public INIMediaController(Context context) 
    {
        super(context);
        this.context = context;
        this.seekButtonsVisible = true;
        this.resizeVisible = true;
        this.isFullScreen = false;
        loadSeekInterval();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }
    

    public INIMediaController(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        // Pointing controllerView at this view lets onFinishInflate run initControls on the
        // children that the XML inflater added.
        this.controllerView = this;
        this.context = context;
		this.seekButtonsVisible = true;
		this.compactMode = true;
		this.resizeVisible = true;
		this.isFullScreen = false;
		
        loadSeekInterval();
    }

    private String formatTime(int timeMs) 
    {
        // 3725000 ms gives 3725 s, which is shown as 1:02:05; 125000 ms is shown as 02:05.
        // formatter is created in initControls, so this method must not run before that.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so the builder is cleared first to keep earlier
        // results out of the returned text.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }

    /**
     * Looks up each control by id, attaches the matching listener and applies visibility. It also
     * creates the time formatter used by updateProgress.
     */
    private void initControls(View v) 
    {
        subtitleSyncButton = (ImageButton) v.findViewById(R.id.subtitlesync);
        if (subtitleSyncButton != null) 
        {
            subtitleSyncButton.requestFocus();
            subtitleSyncButton.setImageResource(R.drawable.plusminus);            
            subtitleSyncButton.setOnClickListener(subtitleSyncListener);
            // The subtitle sync button starts invisible but stays wired to its listener.
            subtitleSyncButton.setVisibility(View.INVISIBLE);
        }

        pauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (pauseButton != null) 
        {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        fastForwardButton = (ImageButton) v.findViewById(R.id.ffwd);
        if (fastForwardButton != null) 
        {
            fastForwardButton.setOnClickListener(fastForwardListener);
            // Outside compact mode, seekButtonsVisible decides whether the seek buttons are shown
            // or GONE.
            if (!compactMode) 
                fastForwardButton.setVisibility(seekButtonsVisible ? View.VISIBLE : View.GONE);
        }

        rewindButton = (ImageButton) v.findViewById(R.id.rew);
        if (rewindButton != null) 
        {
            rewindButton.setOnClickListener(rewindListener);
            rewindButton.setVisibility(View.VISIBLE);
            if (!compactMode) 
                rewindButton.setVisibility(seekButtonsVisible ? View.VISIBLE : View.GONE);
        }

        resizeButton = (ImageButton) v.findViewById(R.id.resize);
        if (resizeButton != null) 
        {
            resizeButton.setOnClickListener(resizeListener);
            if (!compactMode) 
                resizeButton.setVisibility(resizeVisible ? View.VISIBLE : View.GONE);
        }
        
        // The icon matches isFullScreen at inflation time; later changes arrive through
        // postSizeChanged.
        if(isFullScreen==false)
            resizeButton.setImageResource(R.drawable.windowmax);
        else
            resizeButton.setImageResource(R.drawable.windowmin);
        
        nextButton = (ImageButton) v.findViewById(R.id.next);
        // Outside compact mode, next and prev stay GONE until setNextPrevListeners has been
        // called.
        if (nextButton != null && !compactMode && !hasNextPrevListeners) 
            nextButton.setVisibility(View.GONE);
        
        prevButton = (ImageButton) v.findViewById(R.id.prev);
        if (prevButton != null && !compactMode && !hasNextPrevListeners) 
            prevButton.setVisibility(View.GONE);
        
        progressBar = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) 
        {
            if (progressBar instanceof SeekBar) 
            {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // Fixes the 0 to 1000 scale shared by updateProgress and onProgressChanged.
            progressBar.setMax(1000);
        }

        durationView = (TextView) v.findViewById(R.id.time);
        currentTimeView = (TextView) v.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        
        // Applies listeners that were set before the layout was inflated.
        updateNextPrevListeners();
    }
    
    
    private void loadSeekInterval()
    {
        try 
        {
            // The value is stored as a string. Any failure, including non-numeric text, falls back
            // to 15000 ms. It reads the context field, so the constructors assign that field
            // before calling this method.
            SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
            seekInterval = Integer.parseInt(pref.getString("seek_interval", "15000"));                
        } 
        catch (Exception e) 
        {
            // if it fails, just set it to 15 seconds
            seekInterval = 15000;
        }
    }


    /**
     * Only ever disables buttons; setEnabled turns them on again first and then calls this to
     * disable what the player cannot do. The catch covers PlaybackControl classes built without
     * these methods.
     */
    private void updateButtonStates() 
    {
        try 
        {
            if (pauseButton != null) 
            {
                if (!playerControl.canPause()) 
                    pauseButton.setEnabled(false);
            }
            
            if (rewindButton != null) 
            {
                if (!playerControl.canSeekBackward()) 
                    rewindButton.setEnabled(false);
            }
            
            if (fastForwardButton != null) 
            {
                if (!playerControl.canSeekForward()) 
                    fastForwardButton.setEnabled(false);
            }
        } 
        catch (IncompatibleClassChangeError ex) 
        {
            // Leave the buttons as they are if the control lacks these methods.
        }
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is in progress.
     */
    final int updateProgress() 
    {
        int position = 0;
        if (playerControl != null && !isDragging) 
        {
            position = playerControl.getCurrentPosition();
            int duration = playerControl.getDuration();
            if (progressBar != null) 
            {
                if (duration > 0) 
                {
                    // use long to avoid overflow
                    long pos = 1000L * position / duration;
                    progressBar.setProgress( (int) pos);
                }
                int percent = playerControl.getBufferPercentage();
                // Buffer percentage (0 to 100) is multiplied by 10 to fit the 0 to 1000 scale.
                progressBar.setSecondaryProgress(percent * 10);
            }

            if (durationView != null) 
                durationView.setText(formatTime(duration));

            if (currentTimeView != null) 
                currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    final void updatePlayPauseButton() 
    {
        if (controllerView == null || pauseButton == null) 
            return;
        
        // Resize can only be clicked while playback is running.
        if (playerControl.isPlaying()) 
        {
            pauseButton.setImageResource(R.drawable.pause);
            resizeButton.setClickable(true);
        } 
        else 
        {
            pauseButton.setImageResource(R.drawable.play);
            resizeButton.setClickable(false);
        }
    }

    final void doPauseResume() 
    {
        if (playerControl.isPlaying()) 
            playerControl.pause();
        else 
            playerControl.start();
        updatePlayPauseButton();
    }
    
    /**
     * A null listener leaves its button disabled.
     */
    private void updateNextPrevListeners() 
    {
        if (nextButton != null) 
        {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }

        if (prevButton != null) 
        {
            prevButton.setOnClickListener(prevListener);
            prevButton.setEnabled(prevListener != null);
        }
    }
    
    public final void show() 
    {
        show(3000);
    }

    /**
     * Set the view that acts as the anchor for the control view. This can for
     * example be a VideoView, or your Activity's main view.
     * 
     * @param view
     *            The view to which to anchor the controller when it is visible.
     */
    public final void setAnchorView(View view) 
    {
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Each call discards the previous children and inflates a fresh layout, so controls and
        // listeners are wired again from the current fields.
        removeAllViews();
        controllerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_controller, null);
        initControls(controllerView);
        addView(controllerView, frameParams);

    }

    public final void setMediaPlayer(PlaybackControl player) 
    {
        playerControl = player;
        updatePlayPauseButton();
    }

    /**
     * Sets the listeners of the next and previous buttons.
     * 
     * @param next
     *            Listener of the next button, or null to disable it.
     * @param prev
     *            Listener of the previous button, or null to disable it.
     */
    public final void setNextPrevListeners(View.OnClickListener next,
        View.OnClickListener prev) 
    {
        nextListener = next;
        prevListener = prev;
        // The flag keeps next and prev visible in any later initControls run.
        hasNextPrevListeners = true;

        // Before inflation, initControls picks up the listeners later through
        // updateNextPrevListeners.
        if (controllerView != null) 
        {
            updateNextPrevListeners();
            if (nextButton != null && !compactMode) 
                nextButton.setVisibility(View.VISIBLE);
            
            if (prevButton != null && !compactMode) 
                prevButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setFullScreen(boolean value) 
    {
        // Only affects the resize icon chosen at the next initControls; postSizeChanged drives
        // later icon changes.
        isFullScreen = value;
    }

    /**
     * Show the controller on screen and schedule hiding it after the given
     * number of milliseconds, unless timeout is 0.
     */
    public final void show(int timeout) 
    {
        // The setup runs only on the change from hidden to shown; repeated calls skip to the
        // refresh and hide timer below.
        if (!isShowing && anchorView != null) 
        {

            this.updateProgress();
            if (pauseButton != null) 
                pauseButton.requestFocus();

            updateButtonStates();

            int[] location = new int[2];

            anchorView.getLocationOnScreen(location);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.gravity = Gravity.TOP;
            params.width = anchorView.getWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            
            params.x = 0;
            params.y = location[1] + anchorView.getHeight() - params.height;

            params.format = PixelFormat.TRANSLUCENT;
            params.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
            params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            params.token = null;
            params.windowAnimations = android.R.anim.slide_in_left;
            this.setVisibility(View.VISIBLE);
            isShowing = true;
        }
        // Runs even when already showing, so each touch or key refreshes the play icon and
        // restarts the hide timer.
        updatePlayPauseButton();
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // A timeout of 0 schedules no hide but also leaves any earlier pending hide in place.
        if (timeout != 0) 
        {
            // Only the latest timeout counts: show(3000) followed by show(6000) one second later
            // hides at 7 seconds.
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }
    
    /**
     * The parameter hides the isFullScreen field, which this method leaves unchanged; only the
     * icon is switched through the handler.
     */
    public final void postSizeChanged(boolean isFullScreen)
    {
        if(handler != null)
        {
            if(isFullScreen)            
                handler.sendEmptyMessage(3);
            else
                handler.sendEmptyMessage(4);
        }
        
    }

    public final boolean isShowing() 
    {
        return isShowing;
    }

    public final void hide() 
    {
        if (anchorView == null) 
            return;
        
        if (isShowing) 
        {                
            try 
            {
                handler.removeMessages(2);
                setVisibility(View.INVISIBLE);
            } 
            catch (IllegalArgumentException ex) 
            {
                // The exception is only logged; isShowing is still cleared below.
                Log.w("INIMediaController", "already removed");
            }
            isShowing = false;
        }
    }

    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
        int keyCode = event.getKeyCode();
        
        // True only for the first down event of a press, so held keys and key-up events do not
        // toggle playback again.
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        
        if (uniqueDown && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) ) 
        {
            doPauseResume();
            show(3000);
            if (pauseButton != null) 
                pauseButton.requestFocus();
            
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (playerControl.isPlaying()) {
                playerControl.pause();
                updatePlayPauseButton();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        }
        
        // Any other key shows the controls and is then dispatched normally.
        show(3000);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFinishInflate() 
    {
        // Only the XML constructor sets controllerView before inflation finishes; on the
        // setAnchorView path this check keeps initControls from running here.
        if (controllerView != null) 
            initControls(controllerView);        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	this.show(3000);
        // Every touch is consumed once it has shown the controls.
        return true;
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent ev) 
    {
        show(3000);
        // Returns false so the trackball event is still handled elsewhere.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) 
    {
        if (subtitleSyncButton != null) 
            subtitleSyncButton.setEnabled(enabled);

        if (pauseButton != null) 
            pauseButton.setEnabled(enabled);
        
        if (fastForwardButton != null) 
            fastForwardButton.setEnabled(enabled);
        
        if (rewindButton != null) 
            rewindButton.setEnabled(enabled);

        if (resizeButton != null) 
            resizeButton.setEnabled(enabled);
        
        // Next and prev also require a listener to be enabled.
        if (nextButton != null) 
            nextButton.setEnabled(enabled && nextListener != null);
        
        if (prevButton != null) 
            prevButton.setEnabled(enabled && prevListener != null);
        
        if (progressBar != null) 
            progressBar.setEnabled(enabled);

        // Runs after the loop so that buttons the player cannot support end up disabled even when
        // enabled is true.
        updateButtonStates();
        super.setEnabled(enabled);
    }  
    

}

/*
 * Toolbar that shows and changes playback speed in steps of 0.1x. The constructor picks the upper
 * step limit from the player settings; attachView inflates the layout, with its own layout on
 * tablets, resets the step to 0 and wires the up and down buttons. Their listeners and setSpeed
 * all end in updateSpeedText, which shows the value and passes it to the PlaybackControl.
 * attachView and setControlListener must both run before the first speed change, since
 * updateSpeedText uses the text view and the listener. Touches only report use to the
 * ControlsListener.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

/**
 * Toolbar for playback speed; the speed step and its upper limit are kept in the player settings.
 */
public final class SpeedToolbarView extends FrameLayout {
    private boolean shown;
    private PlaybackControl controlListener;
    private ControlsListener overlayListener = null;
    private ImageButton speedUpButton;
    private ImageButton speedDownButton;

	public SpeedToolbarView(Context context, PlayerSettings playerSettings) {
		super(context);
		
		this.context = context;
		this.player = playerSettings;
		shown = false;
        controlListener = null;
        rootView = this;
        // Limit choice: audio track index 0 allows step 20 (x3.0); otherwise non-software decoding
        // allows 10 (x2.0), and software decoding allows 30 (x4.0) for audio files or 5 (x1.5) for
        // other files or when the check throws.
        if (this.player != null && this.player.getAudioTrackIndex() == 0)
        {
        	this.player.setMaxSpeedStep(20);
        }
        else if (this.player != null)
        {
            if(this.player.getDecodeMode() != DecoderType.SOFTWARE)
            {
            	this.player.setMaxSpeedStep(10);
            }
            else
            {
                try {
                	
                    if(MediaHelper.isAudioFile(this.context, this.player.getCurrentMedia().getName()))
                    	this.player.setMaxSpeedStep(30);
                    else
                    	this.player.setMaxSpeedStep(5);
                    
                } catch (Exception e){
                	this.player.setMaxSpeedStep(5);
                }
            }
        }
	}

    private View anchorView;
    private TextView speedText;
    /**
     * Field initializers run before the constructor body even though they are declared after it,
     * so both listeners exist by then, and context and player, which have no initializer, keep the
     * values the constructor sets.
     */
    private OnClickListener speedUpListener = new SpeedUpListener(this);
    private OnClickListener speedDownListener = new SpeedDownListener(this);
    private Context context;
    PlayerSettings player;
    private View rootView;

    final void updateSpeedText() {
        // Each step changes the playback speed by 0.1x
        int value = 100 + (this.player.getSpeedStep() * 10);
        // Example: step -3 gives value 70 and text x0.7; value is in hundredths of normal speed.
        // String.format follows the default locale, so the decimal mark may be a comma.
        String text = "x" + String.format("%1.1f", (float) value / 100.0f);
        this.speedText.setText(text);
        this.controlListener.setPlaybackSpeed(value);
    }
    
	public final void show() {

		// Under the STOCK decoder the toolbar is never shown: shown is forced true so hide always
		// makes it invisible.
		if (this.player.getDecodeMode() == DecoderType.STOCK) {
			this.shown = true;
			this.hide();
		} else if (!this.shown) {
			this.setVisibility(View.VISIBLE);
			this.shown = true;
		}
	}
    
    public final void setSpeed(int p)
    {
    	// Accepts only steps from -5 up to the current speed limit; others are ignored without
    	// updating the text.
    	if (this.player.getMaxSpeedStep() >= p && p >= -5)
    	{
    		this.player.setSpeedStep(p);
            this.updateSpeedText();
    	}
    }
    
	public final void attachView(View anchor) {
		 this.anchorView = anchor;

	        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	        this.removeAllViews();

	        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	        if( MediaHelper.isTablet() )
	            this.rootView = layoutInflater.inflate(R.layout.media_toolbar_honeycomb, null);
	        else
		        this.rootView = layoutInflater.inflate(R.layout.media_toolbar, null);

	        View rootView_ = this.rootView;
	        this.speedUpButton = (ImageButton) rootView_.findViewById(R.id.toolbar_speed_upButton);
	        this.speedDownButton = (ImageButton) rootView_.findViewById(R.id.toolbar_speed_downButton);
	        this.speedText = (TextView) rootView_.findViewById(R.id.toolbar_speed_txt);
	        // Reattaching resets the label and the stored step to normal speed without calling
	        // setPlaybackSpeed.
	        this.speedText.setText("x1.0");
	        this.player.setSpeedStep(0);

	        this.speedUpButton.setOnClickListener(this.speedUpListener);
	        this.speedDownButton.setOnClickListener(this.speedDownListener);
	        // With the screen locked the toolbar starts hidden.
	        if (this.player != null && this.player.isScreenLocked()) {
	            this.hide();
	        }
	        this.addView(this.rootView, layoutParams);
	}

	public final void setControlListener(PlaybackControl listener) {
		this.controlListener = listener;
	}
    
	public final void setOverlayListener(ControlsListener listener) {
		this.overlayListener = listener;
	}
    
	public final void hide() {
		// Syncs the flag with the real visibility so a visible toolbar is hidden even when shown
		// was false.
		if (this.getVisibility() == View.VISIBLE) {
			this.shown = true;
		}
		if (this.shown) {
			this.setVisibility(View.INVISIBLE);
			this.shown = false;
		}
	}
    
	public final void hideIfIdle() {
		// Hides when no listener is set or playback is running; a paused player keeps the toolbar
		// up.
		if (this.controlListener == null || this.controlListener.isPlaying()) {
			this.hide();
		}
	}

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    	// Unlike the left overlay, a touch does not show this toolbar; it only notifies the
    	// ControlsListener and leaves the event unconsumed.
    	if (this.overlayListener != null) {
            this.overlayListener.onControlsUsed();
        }
        return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
    	if (this.overlayListener != null) {
            this.overlayListener.onControlsUsed();
        }
        return false;
    }
}

/*
 * A full-size overlay that inflates the media_center layout and shows a large message with minus
 * and plus buttons. The owner builds it with a PlayerSettings and calls attachView before anything
 * touches the buttons or the message view. It then sets a ControlsListener to receive clicks and
 * status requests. refresh shows the buttons and the current subtitle delay unless fullscreen is
 * on. show and hide toggle the view and the shown flag, and hide also hides the buttons and
 * reports a stopped playing state.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

public final class MediaCenterView extends FrameLayout {
	private ImageButton minusButton;
	private ImageButton plusButton;
	/**
	 * Package-private so the click listener classes can reach it through their owner; it may be
	 * null, so each use checks it first.
	 */
	ControlsListener listener;
    private Context context;
    private android.view.View.OnClickListener minusListener;
    private android.view.View.OnClickListener plusListener;
    private TextView messageView;
    private Spannable message;
    /**
     * Lets show and hide change the view's visibility only when it actually differs.
     */
    private boolean shown;
    private View rootView;
    private PlayerSettings controller;
    private View anchor;
    private android.view.View.OnClickListener subtitleDownListener;
    private android.view.View.OnClickListener subtitleUpListener;

    public MediaCenterView(Context context1, PlayerSettings controller1) {
    	super(context1);
		message = null;
		minusListener = new MinusClickListener(this);
		plusListener = new PlusClickListener(this);
		subtitleDownListener = new SubtitleDownClickListener(this);
		subtitleUpListener = new SubtitleUpClickListener(this);
		listener = null;
		context = context1;
    	controller = controller1;
		rootView = this;
		shown = false;
    }

	public final void refresh() {
		// Visibility 0 is VISIBLE and 4 is INVISIBLE, so the buttons show only when fullscreen is
		// off.
		if(!controller.isFullscreen()) {
			plusButton.setVisibility(0);
			minusButton.setVisibility(0);
		} else {
			plusButton.setVisibility(4);
			minusButton.setVisibility(4);
		}
		if(listener != null)
				listener.setPlayingState(true);
		if(!controller.isFullscreen()) {
			// For example, a delay of 1.5 gives "1.5 sec"; in fullscreen the message is cleared
			// instead.
			setMessageText(String.format("%02.1f sec", new Object[] {
					Float.valueOf(SubtitleManager.delay)
			}));
		} else {
			setMessageText("");
		}
		if(listener != null)
				listener.showCenterStatus(3000);
	}

	public final void setMessage(Spannable spannable, float f) {
		message = spannable;
		messageView.setTextSize(f);
		messageView.setText(message);
	}
	
	public final void attachView(View root) {
		anchor = root;
		android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, -1);
		removeAllViews();
		// Replaces any earlier content, so calling attachView again rebuilds the layout and
		// rebinds the buttons to the same listener objects.
		rootView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.media_center, null);
		View view = rootView;
		minusButton = (ImageButton)view.findViewById(R.id.minus);
		plusButton = (ImageButton)view.findViewById(R.id.plus);
		messageView = (TextView)view.findViewById(R.id.message);
		messageView.setShadowLayer(1.0F, 1.0F, 1.0F, 0xff000000);
		minusButton.setImageResource(R.drawable.minus);
		plusButton.setImageResource(R.drawable.plus);
		plusButton.setOnClickListener(plusListener);
		minusButton.setOnClickListener(minusListener);
		// The buttons start hidden until refresh shows them.
		plusButton.setVisibility(View.INVISIBLE);
		minusButton.setVisibility(View.INVISIBLE);
		addView(rootView, layoutparams);
    }

	public final void setListener(ControlsListener controlslistener) {
		listener = controlslistener;
	}
	
	public final void setMessageText(CharSequence charsequence) {
		// Any exception is swallowed; message is assigned before the view is touched, so show can
		// still apply it later.
		try {
			message = new SpannableString(charsequence);
			messageView.setTextSize(40F);
			messageView.setText(message);
		} catch(Exception exception) { }
	}

	public final void setLocked(boolean flag) {
		// Calls setFullscreen only when the requested state differs from the current one.
		if(controller.isFullscreen() != flag)
			controller.setFullscreen(flag);
	}

	public final boolean isOverlayShown() {
		return shown;
	}

	public final void show() {
		if(!shown) {
			// Re-applies the last message so that text set while hidden appears.
			if(message != null)
				messageView.setText(message);
			setVisibility(View.VISIBLE);
			shown = true;
		}
	}

	public final void hide() {
		minusButton.setVisibility(4);
		plusButton.setVisibility(4);
		if(listener != null)
			listener.setPlayingState(false);
		if(shown) {
			setVisibility(4);
			shown = false;
		}
	}
	
	/**
	 * Returning false here and for trackball events leaves them unconsumed, so they pass on to the
	 * parent.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent motionevent) {
		return false;
    }
	
	@Override
	public final boolean onTrackballEvent(MotionEvent motionevent) {
		return false;
    }
}

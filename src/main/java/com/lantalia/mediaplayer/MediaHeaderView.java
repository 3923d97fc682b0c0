/*
 * Header bar shown over the video with the title, a SW or HW decoder label, a clock, the battery
 * level and a screen-lock button. setAnchorView inflates and binds these views, so show,
 * updateLockState and updateTitleVisibility depend on it having run first. show fills the labels
 * once per visible period, tracked by batteryUpdated, which hide clears. The lock button leads to
 * updateLockState, which switches the look and stores the lock_screen preference, while touches
 * are reported to the ControlsListener.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public final class MediaHeaderView extends FrameLayout
{
    private View anchorView;
    private View headerView;
    private TextView titleView;
    private TextView decoderInfoView;
    private TextView timeView;
    private ImageView batteryIcon;
    private TextView batteryText;
    private LinearLayout backgroundLayout;
    private ImageButton lockButton;
    private ImageView dividerView;
    /**
     * Holds the last path segment from setTitle; it appears in the title view once setAnchorView
     * or updateTitleVisibility applies it.
     */
    private String titleText = "";
    private PlayerSettings settings;
    private Context context;
    private PlaybackControl player;
    /**
     * Doubles as the shown flag: show fills the header and sets it, hide clears it, so a second
     * show without a hide does nothing.
     */
    private boolean batteryUpdated;
    private ControlsListener listener = null;
    private View.OnClickListener lockClickListener = new LockClickListener(this);

    public MediaHeaderView(Context context, PlayerSettings settings)
    {
        super(context);
        this.context = context;
        this.settings = settings;
        // headerView points at this view until setAnchorView replaces it with the inflated layout;
        // the child view fields stay null until then.
        this.headerView = this;  
        batteryUpdated = false;
        player = null;
    }

    /**
     * Renders the state after a toggle: when settings report locked it shows the unlocked look and
     * stores lock_screen as false, otherwise it shows the locked look and stores true. settings
     * itself is not changed here.
     */
    public final void updateLockState()
    {
        if (this.settings.isScreenLocked())
        {
            if (listener != null)
            {
                listener.setLockShown(false);
            }
            decoderInfoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setPadding(0, 0, 100, 0);
            lockButton.setImageResource(R.drawable.unlock2);
            backgroundLayout.setBackgroundColor(0x70000000);
            dividerView.setVisibility(View.VISIBLE);
        }
        else
        {
            if (listener != null)
            {
                listener.setLockShown(true);
            }

            decoderInfoView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            titleView.setPadding(0, 0, 0, 0);
            lockButton.setImageResource(R.drawable.lock2);
            backgroundLayout.setBackgroundColor(0);
            dividerView.setVisibility(View.GONE);
        }
        boolean value = true;
        if(this.settings.isScreenLocked())
        {
            value = false;
        }
        // The preferences come from settings.activity; commit writes them synchronously before
        // returning.
        SharedPreferences sp = settings.activity.getSharedPreferences("DICE_SETTINGS",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();         
        editor.putBoolean("lock_screen",value);
        editor.commit();
    }

    public final void setAnchorView(View view)
    {
        this.anchorView = view;

        LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // Clearing old children makes setAnchorView callable again without stacking layouts.
        removeAllViews();

        LayoutInflater inflate = (LayoutInflater)
                                 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerView = inflate.inflate(R.layout.media_header, null);

        // Tablets get larger text sizes for the decoder label, title, battery text and clock.
        if(MediaHelper.isTablet())
        {
            TextView dInfo = (TextView)headerView.findViewById(R.id.decoder_info);
            if (dInfo != null)
            {
                dInfo.setTextSize(17);
            }

            TextView mTitle = (TextView)headerView.findViewById(R.id.media_title);
            if (mTitle != null)
            {
                mTitle.setTextSize(17);
            }

            TextView bText = (TextView)headerView.findViewById(R.id.battery_text);
            if (mTitle != null)
            {
                bText.setTextSize(14);
            }

            TextView timeText = (TextView)headerView.findViewById(R.id.time);
            if(timeText != null)
            {
                timeText.setTextSize(17);
            }
        }

        this.lockButton = (ImageButton)headerView.findViewById(R.id.screen_lock);
        this.lockButton.setOnClickListener(this.lockClickListener);
        this.decoderInfoView = (TextView)headerView.findViewById(R.id.decoder_info);
        this.titleView = (TextView)headerView.findViewById(R.id.media_title);
        this.titleView.setPadding(0, 0, 100, 0);
        this.timeView = (TextView)headerView.findViewById(R.id.time);
        this.batteryIcon = (ImageView)headerView.findViewById(R.id.battery);
        this.batteryText = (TextView)headerView.findViewById(R.id.battery_text);
        this.backgroundLayout = (LinearLayout)headerView.findViewById(R.id.background_layout);
        this.dividerView = (ImageView)headerView.findViewById(R.id.divider_imageview);

        // Renders the current lock state as it is, which is the reverse of the look
        // updateLockState picks for the same state.
        if (this.settings.isScreenLocked())
        {
            this.decoderInfoView.setVisibility(View.INVISIBLE);
            this.titleView.setVisibility(View.INVISIBLE);
            this.titleView.setPadding(0, 0, 0, 0);
            this.lockButton.setImageResource(R.drawable.lock2);
            this.backgroundLayout.setBackgroundColor(0x00000000);
            this.dividerView.setVisibility(View.GONE);
        }
        else
        {
            this.decoderInfoView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setPadding(0, 0, 100, 0);
            this.lockButton.setImageResource(R.drawable.unlock2);
            this.backgroundLayout.setBackgroundColor(0x70000000);
            this.dividerView.setVisibility(View.VISIBLE);
        }

        // The title shows in landscape at inflation time and is blanked otherwise; an exception
        // while reading the configuration leaves the title as set above.
        try
        {
            boolean isFullMode = getResources().getConfiguration().orientation
                                 == Configuration.ORIENTATION_LANDSCAPE ? true:false;
            if(isFullMode)
            {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setText("");
                titleView.setVisibility(View.INVISIBLE);
            }
        }
        catch(Exception ex)
        {

        }

        this.addView(headerView, params);
    }

    public final void setMediaPlayer(PlaybackControl player)
    {
        this.player = player;
    }

    public final void setListener(ControlsListener listener)
    {
        this.listener = listener;
    }

    /**
     * lastIndexOf returns -1 when there is no slash, so the whole string is kept; "/movies/a.mp4"
     * becomes "a.mp4". A null title throws.
     */
    public final void setTitle(String title)
    {
        int index = title.lastIndexOf('/');
        titleText = title.substring(index+1);
    }

    public final void show()
    {
        if (!batteryUpdated)
        {
            if (settings.getDecodeMode() == DecoderType.SOFTWARE)
            {
                decoderInfoView.setText("SW");
            }
            else
            {
                decoderInfoView.setText("HW");
            }


            // kk gives hours 1 to 24, so five minutes past midnight shows as 24:05.
            SimpleDateFormat df = new SimpleDateFormat("kk:mm");
            timeView.setText(df.format(new Date(System.currentTimeMillis())));
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast returns the latest
            // battery intent without subscribing to updates.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // The level divided by 14 picks the icon: 50 gives 3 and the 43 icon, 100 gives 7, and
            // a missing level of -1 gives 0.
            switch(level/14)
            {
            case 0:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_15);
                break;
            case 1:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_15);
                break;
            case 2:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_28);
                break;
            case 3:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_43);
                break;
            case 4:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_57);
                break;
            case 5:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_71);
                break;
            case 6:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_85);
                break;
            case 7:
                batteryIcon.setImageResource(R.drawable.stat_sys_battery_100);
                break;
            }
            batteryText.setText(level + "%");

            setVisibility(View.VISIBLE);
            batteryUpdated = true;
        }
    }

    /**
     * Hides only when show has run since the last hide.
     */
    public final void hide()
    {
        if (batteryUpdated)
        {
            this.setVisibility(View.INVISIBLE);
            batteryUpdated = false;
        }
    }

    /**
     * A header with no player hides as well.
     */
    public final void hideIfPlaying()
    {
        if (player == null 
                || player.isPlaying())
        {
            hide();
        }
    }

    /**
     * Shows the stored title with locked orientation and blanks it otherwise; before setAnchorView
     * the null title view makes this do nothing.
     */
    public final void updateTitleVisibility()
    {
        if(settings.isLockedOrientation())
        {
            if (titleView != null)
            {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (titleView != null)
            {
                titleView.setText("");
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reports activity but returns false, so the touch is not consumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        if (listener != null)
        {
            listener.onControlsUsed();
        }
        return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent ev)
    {
        if (listener != null)
        {
            listener.onControlsUsed();
        }
        return false;
    }    
}

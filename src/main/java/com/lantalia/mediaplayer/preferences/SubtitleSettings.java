/*
 * Backs the subtitle page of the settings screen. The constructor loads each subtitle option from
 * the "DICE_SETTINGS" preferences into package-visible fields. createView binds those values to a
 * checkbox, spinners and three order entries, and attaches listener objects that hold this
 * instance as owner. Each change handler updates its field, commits it under the same key the
 * constructor reads, then tells the optional SettingsListener. createView must run before
 * updateView or highlightOrder, because the widget fields and textColors are only assigned there;
 * the subtitle order is a three-digit number whose digits index R.array.subtitle_extension.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.MediaHelper;
import com.lantalia.mediaplayer.dice.R;

public final class SubtitleSettings implements SettingsPage
{
    /**
     * Master switch; when false, updateView hides every other subtitle control.
     */
    boolean subtitleEnabled = true;
    boolean embeddedSubtitleEnabled = true;
    // three digits, each an index into R.array.subtitle_extension, in priority order
    int subtitleOrder = 12;
    /**
     * Index into R.array.subtitle_save_position, used directly as the spinner selection.
     */
    int savePosition = 0;
    /**
     * Holds a Gravity constant rather than a spinner index; setGravity and createView translate
     * between the two. The initial 0 matches no case in createView, so the spinner shows position
     * 0.
     */
    int gravity = 0;
    /**
     * An entry of R.array.subtitle_synctimes_value, not its display label.
     */
    String syncTimes = "500";
    /**
     * Either an entry of MediaHelper.getSubtitleEncodings or, after the constructor runs, the
     * default title in place of the stored "Default" token.
     */
    String encoding = "Default";
    // which of the three order entries is currently selected
    int orderState = 0;
    
    /**
     * Optional; every change handler checks it for null before calling it.
     */
    SettingsListener listener = null;
    Context context;
    /**
     * Original colors of firstOrderText, captured in createView and used to undo the green
     * highlight.
     */
    ColorStateList textColors;

    private TextView savePositionLabel;
    private Spinner savePositionSpinner;
    
    private TextView gravityLabel;
    private Spinner gravitySpinner;
    
    private ImageView dividerImage;

    private TextView syncTimeLabel;
    private Spinner syncTimeSpinner;

    private TextView encodingLabel;
    private Spinner encodingSpinner;

    private CheckBox embeddedSubtitleBox;
    private TextView orderLabel;
    private TextView firstOrderText;
    private TextView secondOrderText;
    private TextView thirdOrderText;
    private ImageButton firstOrderButton;
    private ImageButton secondOrderButton;

    public SubtitleSettings(Context context)
    {
        this.context = context;

        SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        // Each key falls back to the field's initial value when it is absent; an exception leaves
        // this and every later field at its initial value.
        try
        {
            subtitleEnabled = pref.getBoolean("subtitle", subtitleEnabled);
            embeddedSubtitleEnabled = pref.getBoolean("embeddedSubtitle", embeddedSubtitleEnabled);
            subtitleOrder = pref.getInt("subtitle_order", subtitleOrder);
            savePosition = pref.getInt("subtitle_save_position", savePosition);
            gravity = pref.getInt("subtitle_gravity", gravity);
            syncTimes = pref.getString("subtitle_synctimes", syncTimes);
            encoding = pref.getString("subtitle_encodings", encoding);
            
            // The stored token "Default" becomes the default title here, so the field holds the
            // same form that EncodingSelectListener converts back to the token when saving.
            if(encoding.equalsIgnoreCase("Default"))
                encoding = MediaHelper.getStringOrDefault(context, R.string.default_title, "Default");
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * Returns the position of time in R.array.subtitle_synctimes_value, or -1 when it is absent;
     * the same position selects the label in the parallel R.array.subtitle_synctimes spinner.
     */
    private int indexOfSyncTime(String time)
    {
        Resources res = context.getResources();
        String[] times = res.getStringArray(R.array.subtitle_synctimes_value);
        
        for(int i = 0; i < times.length; ++i)
        {
            if(time.equals(times[i]))
                return i;
        }
        
        return -1;
    }

    /**
     * Linear search with equals over any array; a null array also yields -1.
     */
    private static int indexOf(String[] arr, String value)
    {
        if(arr != null)
        {
            for(int i = 0; i < arr.length; ++i)
            {
                if(value.equals(arr[i]))
                    return i;
            }
        }

        return -1;
    }

    /**
     * Picks digit position of subtitleOrder, from the most significant digit, and returns that entry
     * of R.array.subtitle_extension. For 120, position 0 gives index 1, position 1 gives 2 and
     * position 2 gives 0. Any other position returns null.
     */
    private String getExtensionAt(int position)
    {
        String extension = null;
        int order = 0;

        Resources resources = context.getResources();
        String[] extensions = resources.getStringArray(R.array.subtitle_extension);

        switch(position)
        {
        case 0:
            order = subtitleOrder / 100;
            extension = extensions[order];
            break;
        case 1:
            order = (subtitleOrder % 100) / 10;
            extension = extensions[order];
            break;
        case 2:
            order = (subtitleOrder % 10);
            extension = extensions[order];
            break;
        default:
            break;
        }

        return extension;
    }

    /**
     * Shows or hides every control below the master checkbox according to subtitleEnabled,
     * rewrites the three order entries from subtitleOrder in their normal color, then reapplies
     * the green highlight only when subtitles are enabled. moveOrder changes no widgets, so the
     * entries only show a new order once this runs; it is called at the end of createView and by
     * SubtitleToggleListener.
     */
    final void updateView()
    {
        if(subtitleEnabled)
        {
            embeddedSubtitleBox.setVisibility(View.VISIBLE);
            orderLabel.setVisibility(View.VISIBLE);
            firstOrderText.setVisibility(View.VISIBLE);
            secondOrderText.setVisibility(View.VISIBLE);
            thirdOrderText.setVisibility(View.VISIBLE); 
            firstOrderButton.setVisibility(View.VISIBLE);
            secondOrderButton.setVisibility(View.VISIBLE);

            savePositionLabel.setVisibility(View.VISIBLE);
            savePositionSpinner.setVisibility(View.VISIBLE);

            gravityLabel.setVisibility(View.VISIBLE);
            gravitySpinner.setVisibility(View.VISIBLE);
            
            dividerImage.setVisibility(View.VISIBLE);
            syncTimeLabel.setVisibility(View.VISIBLE);
            syncTimeSpinner.setVisibility(View.VISIBLE);
            
            encodingLabel.setVisibility(View.VISIBLE);
            encodingSpinner.setVisibility(View.VISIBLE);
        }
        else
        {
            embeddedSubtitleBox.setVisibility(View.GONE);
            orderLabel.setVisibility(View.GONE);
            firstOrderText.setVisibility(View.GONE);
            secondOrderText.setVisibility(View.GONE);
            thirdOrderText.setVisibility(View.GONE); 
            firstOrderButton.setVisibility(View.GONE);
            secondOrderButton.setVisibility(View.GONE);

            savePositionLabel.setVisibility(View.GONE);
            savePositionSpinner.setVisibility(View.GONE);

            gravityLabel.setVisibility(View.GONE);
            gravitySpinner.setVisibility(View.GONE);

            dividerImage.setVisibility(View.GONE);
            syncTimeLabel.setVisibility(View.GONE);
            syncTimeSpinner.setVisibility(View.GONE);

            encodingLabel.setVisibility(View.GONE);
            encodingSpinner.setVisibility(View.GONE);
        }
        
        // getExtensionAt returns null only from its default case, which positions 0 to 2 never
        // reach.
        String order1 = getExtensionAt(0);
        if(order1 != null)
        {
            firstOrderText.setText(order1);
            firstOrderText.setTextColor(textColors);
        }
        
        String order2 = getExtensionAt(1);
        if(order2 != null)
        {
            secondOrderText.setText(order2);
            secondOrderText.setTextColor(textColors);
        }
        
        String order3 = getExtensionAt(2);
        if(order3 != null)
        {
            thirdOrderText.setText(order3);
            thirdOrderText.setTextColor(textColors);
        }

        // The colors were just reset, so skipping this when disabled leaves no entry green.
        if(subtitleEnabled)
            highlightOrder(orderState);
    }

    /**
     * Paints the entry at state green and restores textColors on the other two; a state outside 0
     * to 2 changes nothing.
     */
    final void highlightOrder(int state)
    {
        switch(state)
        {
        case 0:
            firstOrderText.setTextColor(Color.GREEN);
            secondOrderText.setTextColor(textColors);
            thirdOrderText.setTextColor(textColors);
            break;
        case 1:
            firstOrderText.setTextColor(textColors);
            secondOrderText.setTextColor(Color.GREEN);
            thirdOrderText.setTextColor(textColors);
            break;
        case 2:
            firstOrderText.setTextColor(textColors);
            secondOrderText.setTextColor(textColors);
            thirdOrderText.setTextColor(Color.GREEN);
            break;
        }
    }

    /**
     * Sets the field, commits it under "embeddedSubtitle", then notifies the listener; an
     * exception skips whatever steps remain after it.
     */
    void setEmbeddedSubtitleEnabled(boolean enabled)
    {
        try
        {
            SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            embeddedSubtitleEnabled = enabled;
            editor.putBoolean("embeddedSubtitle", enabled);
            editor.commit();

            if(listener != null)
                listener.onEmbeddedSubtitleChanged(enabled);
        }
        catch(Exception e)
        {
        }
    }

    // direction 0 moves the selected extension up, 1 moves it down
    void moveOrder(int direction)
    {
        // Splits subtitleOrder into its three digits; with the initial 12 they are 0, 1 and 2.
        int first = subtitleOrder / 100;
        int second = (subtitleOrder % 100) / 10;
        int third = subtitleOrder % 10;

        // Each move swaps two adjacent digits and moves orderState along with the selected
        // extension. From 12 with state 0, moving down gives 0*10 + 1*100 + 2 = 102 and state 1;
        // moving down again gives 1*100 + 2*10 + 0 = 120 and state 2.
        switch(orderState)
        {
        case 0:
            if(direction == 1)
            {
                subtitleOrder = first * 10 + second * 100 + third;
                orderState = 1;
            }
            break;
        case 1:
            if(direction == 0)
            {
                subtitleOrder = first * 10 + second * 100 + third;
                orderState = 0;
                break;
            }
            // Any direction other than 0 reaches this swap.
            subtitleOrder = first * 100 + third * 10 + second;
            orderState = 2;
            break;
        case 2:
            if(direction == 0)
            {
                subtitleOrder = first * 100 + third * 10 + second;
                orderState = 1;
            }
            break;
        }

        // This runs on every call, including the no-op moves up from the first entry and down from
        // the last, so an unchanged order is still committed and reported.
        try
        {
            SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putInt("subtitle_order", subtitleOrder);
            editor.commit();

            if(listener != null)
                listener.onSubtitleOrderChanged(subtitleOrder);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Stores the spinner position itself as the save position and reports it; createView later
     * uses the same number as the selection.
     */
    void setSavePosition(int position)
    {
        try
        {
            SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            savePosition = position;
            editor.putInt("subtitle_save_position", position);
            editor.commit();

            if(listener != null)
                listener.onSubtitleSavePositionChanged(savePosition);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Translates a gravity spinner position into a Gravity constant before storing it, so
     * "subtitle_gravity" holds CENTER, LEFT or RIGHT. A position outside 0 to 2 stores 0, which
     * createView shows as position 0.
     */
    void setGravity(int position)
    {
        int value = 0;
        switch(position)
        {
        case 0:
            value = Gravity.CENTER;
            break;
        case 1:
            value = Gravity.LEFT;
            break;
        case 2:
            value = Gravity.RIGHT;
            break;
        }

        try
        {
            SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            gravity = value;
            editor.putInt("subtitle_gravity", value);
            editor.commit();

            if(listener != null)
                listener.onSubtitlePositionChanged(gravity);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Reuses the given view or inflates one of two layouts chosen by MediaHelper.isTablet, then
     * looks up every widget, loads the current values into them and attaches the listeners. Each
     * spinner gets its selection before its listener, and updateView runs last because it needs
     * every widget field and textColors assigned.
     */
    @Override
    public final View createView(View view)
    {
        if(view == null)
        {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            if(!MediaHelper.isTablet())        
                view = li.inflate(R.layout.layout_subtitle, null);
            else
                view = li.inflate(R.layout.layout_subtitle_honeycomb, null);
        }

        if(view != null)
        {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.subtitle_use_checkbox);
            embeddedSubtitleBox = (CheckBox) view.findViewById(R.id.embededsubtitle_options_checkbox);
            orderLabel = (TextView) view.findViewById(R.id.subtitle_order);
            firstOrderText = (TextView) view.findViewById(R.id.subtitle_order1);
            secondOrderText = (TextView) view.findViewById(R.id.subtitle_order2);
            thirdOrderText = (TextView) view.findViewById(R.id.subtitle_order3);
            firstOrderButton = (ImageButton) view.findViewById(R.id.subtitle_order_button1);
            secondOrderButton = (ImageButton)view.findViewById(R.id.subtitle_order_button2);
            savePositionLabel = (TextView) view.findViewById(R.id.subtitle_save_position);
            savePositionSpinner = (Spinner) view.findViewById(R.id.subtitle_save_position_spinner);
            gravityLabel = (TextView) view.findViewById(R.id.subtitle_gravity);
            gravitySpinner = (Spinner) view.findViewById(R.id.subtitle_gravity_spinner);
            dividerImage = (ImageView) view.findViewById(R.id.divider_horizontal_dark);
            syncTimeLabel = (TextView) view.findViewById(R.id.subtitle_synctime);
            syncTimeSpinner = (Spinner) view.findViewById(R.id.subtitle_synctime_spinner);
            encodingLabel = (TextView) view.findViewById(R.id.subtitle_setting_encoding);
            encodingSpinner = (Spinner) view.findViewById(R.id.subtitle_setting_encoding_spinner);
            
            firstOrderButton.setImageResource(R.drawable.arrow_up_float);
            secondOrderButton.setImageResource(R.drawable.arrow_down_float);
            // Taken from firstOrderText before updateView colors anything in this call.
            textColors = firstOrderText.getTextColors();

            checkBox.setChecked(subtitleEnabled);
            // Each listener object receives this instance and writes back through its
            // package-visible fields.
            checkBox.setOnCheckedChangeListener(new SubtitleToggleListener(this));
            
            embeddedSubtitleBox.setChecked(embeddedSubtitleEnabled);
            embeddedSubtitleBox.setOnCheckedChangeListener(new EmbeddedSubtitleListener(this));
            
            firstOrderText.setOnClickListener(new FirstOrderClickListener(this));
            secondOrderText.setOnClickListener(new SecondOrderClickListener(this));
            thirdOrderText.setOnClickListener(new ThirdOrderClickListener(this));
            
            firstOrderButton.setOnClickListener(new OrderUpListener(this));
            secondOrderButton.setOnClickListener(new OrderDownListener(this));

            String[] savePositions = context.getResources().getStringArray(R.array.subtitle_save_position);
            ArrayAdapter<String> savePositionAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, savePositions);
            savePositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            savePositionSpinner.setAdapter(savePositionAdapter);
            // savePosition is used directly as the index.
            savePositionSpinner.setSelection(savePosition);
            savePositionSpinner.setOnItemSelectedListener(new SubtitleSpinnerListener(this));

            String[] gravities = context.getResources().getStringArray(R.array.subtitle_gravity);
            ArrayAdapter<String> gravityAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, gravities);
            gravityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gravitySpinner.setAdapter(gravityAdapter);
            
            // Reverse of setGravity's mapping; a gravity matching none of the cases, such as the
            // initial 0, selects position 0.
            int pos = 0;
            switch(gravity)
            {
            case Gravity.LEFT:
                pos = 1;
                break;
            case Gravity.CENTER:
                pos = 0;
                break;
            case Gravity.RIGHT:
                pos = 2;
                break;
            }
            
            gravitySpinner.setSelection(pos);
            gravitySpinner.setOnItemSelectedListener(new SubtitleGravityListener(this));
            
            // The spinner shows labels from R.array.subtitle_synctimes while syncTimes holds an
            // entry of R.array.subtitle_synctimes_value. indexOfSyncTime bridges the two by their
            // shared position and returns -1 if the stored value is absent.
            String syncTimeLabels[] = context.getResources().getStringArray(R.array.subtitle_synctimes);
            ArrayAdapter<String> syncTimesArrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, syncTimeLabels);
            syncTimesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            syncTimeSpinner.setAdapter(syncTimesArrayAdapter);
            syncTimeSpinner.setSelection(indexOfSyncTime(syncTimes));
            syncTimeSpinner.setOnItemSelectedListener(new SyncTimeSelectListener(this));
            
            String interestedEncodings[] = MediaHelper.getSubtitleEncodings(context);
            ArrayAdapter<String> encodingsArrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, interestedEncodings);
            encodingsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            encodingSpinner.setAdapter(encodingsArrayAdapter);
            // indexOf compares with equals, so an entry is found only when encoding matches its
            // text exactly, case included; otherwise -1 is passed.
            encodingSpinner.setSelection(indexOf(interestedEncodings, encoding));
            encodingSpinner.setOnItemSelectedListener(new EncodingSelectListener(this));

            updateView();
        }

        return view;
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    @Override
    public final void setListener(SettingsListener listener)
    {
        this.listener = listener;
    }
}

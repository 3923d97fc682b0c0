/*
 * Reacts to the master subtitle checkbox. It stores the new state in the owner and under
 * "subtitle", notifies the owner's listener, then redraws the page.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class SubtitleToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final SubtitleSettings owner;

    SubtitleToggleListener(SubtitleSettings owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        try
        {
            SharedPreferences pref = owner.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            owner.subtitleEnabled = isChecked;
            editor.putBoolean("subtitle", isChecked);
            editor.commit();

            if(owner.listener != null)
                owner.listener.onSubtitleEnabledChanged(owner.subtitleEnabled);
        }
        catch(Exception e)
        {
        }
        
        // This sits outside the try, so the controls are shown or hidden even when saving fails.
        owner.updateView();
    }
}

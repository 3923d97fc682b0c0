/*
 * Handles a choice in the sync time spinner. The spinner lists R.array.subtitle_synctimes labels,
 * and the same position picks the value from R.array.subtitle_synctimes_value. That value is kept
 * in the owner's syncTimes, committed under "subtitle_synctimes" and reported to the owner's
 * listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.dice.R;

final class SyncTimeSelectListener implements AdapterView.OnItemSelectedListener
{
    final SubtitleSettings owner;
    
    SyncTimeSelectListener(SubtitleSettings owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            SharedPreferences pref = owner.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            
            Resources res = owner.context.getResources();
            String[] values = res.getStringArray(R.array.subtitle_synctimes_value);
            // The two arrays must keep the same length and order. A position past the value
            // array's end throws, and the catch then skips the save and the notification.
            owner.syncTimes = values[position];

            editor.putString("subtitle_synctimes", owner.syncTimes);
            editor.commit();

            // The new sync time is passed to onSubtitleSyncTimeChanged.
            if(owner.listener != null)
                owner.listener.onSubtitleSyncTimeChanged(owner.syncTimes);
        }
        catch(Exception e)
        {
        }
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}

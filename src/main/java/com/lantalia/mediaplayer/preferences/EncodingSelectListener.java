/*
 * Handles a choice in the subtitle encoding spinner built by SubtitleSettings.createView. It looks
 * up the chosen entry by position, keeps it in the owner's encoding field, commits it under
 * "subtitle_encodings" and then notifies the owner's listener.
 */
package com.lantalia.mediaplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.MediaHelper;

final class EncodingSelectListener implements AdapterView.OnItemSelectedListener
{
    final SubtitleSettings owner;
    
    EncodingSelectListener(SubtitleSettings owner)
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
            
            String interestedEncodings[] = MediaHelper.getSubtitleEncodings(owner.context);
            owner.encoding = interestedEncodings[position];

            String encodingValue = owner.encoding;
            
            // The default title is saved as the fixed token "Default" while the field keeps the
            // title, and the SubtitleSettings constructor turns the token back into the title on
            // load.
            if(MediaHelper.isDefaultTitle(owner.context, owner.encoding))
                encodingValue = "Default";
            
            editor.putString("subtitle_encodings", encodingValue);
            editor.commit();

            // The stored encoding value is passed to onSubtitleEncodingChanged.
            if(owner.listener != null)
                owner.listener.onSubtitleEncodingChanged(encodingValue);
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

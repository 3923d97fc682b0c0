/*
 * Shows the display settings as a dialog preference whose layout depends on the tablet check and
 * whose content DisplaySettingsPage builds when the dialog is bound.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.dice.R;
import com.lantalia.mediaplayer.preferences.DisplaySettingsPage;

public class CustomDisplayPreference extends DialogPreference {

    public CustomDisplayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        if (!MediaHelper.isTablet())
			setDialogLayoutResource(R.layout.layout_display); 
		else
			setDialogLayoutResource(R.layout.layout_display_honeycomb);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
 
        builder.setTitle(R.string.settings_display_title);
        // Null labels remove both standard buttons, so the dialog shows no buttons of its own.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }

    @Override    
	protected void onBindDialogView(View view) { 
		if (view != null) {
			DisplaySettingsPage page=new DisplaySettingsPage(this.getContext());
			// The view returned by createView replaces the inflated one before the superclass
			// binds it.
			view=page.createView(view);
		}
		super.onBindDialogView(view);	
	}
    
}

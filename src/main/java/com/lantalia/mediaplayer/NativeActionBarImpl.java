/*
 * Runs ActionBarImpl operations on the platform ActionBar taken from the activity. Every method
 * does nothing when the activity has no action bar.
 */
package com.lantalia.mediaplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.SpinnerAdapter;

public final class NativeActionBarImpl implements ActionBarImpl {

    // Private data members
    private android.app.ActionBar actionBar;
    /**
     * A back-reference to the owning wrapper; no method shown here reads it.
     */
    final ActionBarCompat outer;
    
    // Methods
    public NativeActionBarImpl(final ActionBarCompat outer, final Activity activity) {
        this.outer = outer;
        // Activity.getActionBar returns null when the activity has no action bar, which is why
        // each method checks the field.
        actionBar = activity.getActionBar();
    }
    
    // Public methods
    @Override
    public final void enableHomeButton() {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }        
    }
    
    @Override
    public final void setDisplayOptions(int options) {
        if (actionBar != null) {
            // DISPLAY_SHOW_TITLE is the mask, so only the title bit of options takes effect. For
            // example, 0 hides the title, DISPLAY_SHOW_TITLE shows it, and other bits in options
            // change nothing.
            actionBar.setDisplayOptions(options, ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public final void setListNavigation(final SpinnerAdapter adapter,
                                        final ActionBar.OnNavigationListener listener) {
        if (actionBar != null) {
            actionBar.setListNavigationCallbacks(adapter, listener);
        }
    }

    /**
     * Left empty: a listener of the ActionBarSherlock type is not applied to the platform bar.
     */
    @Override
    public final void setListNavigation(final SpinnerAdapter adapter,
            final com.actionbarsherlock.app.ActionBar.OnNavigationListener listener) {
        
    }

	@Override
	public final void setTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }                
    }
	
	@Override
	public final void setHomeAsUpEnabled(boolean bUse) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(bUse);
        }
    }
	
    @Override
    public final void setNavigationMode(int mode) {
        if (actionBar != null)
        	actionBar.setNavigationMode(mode);    	
    }
    
    @Override
    public final void setSelectedNavigationItem(int itemPosition) {
        if (actionBar != null)
        	actionBar.setSelectedNavigationItem(itemPosition);
	}
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

/*
 * Runs ActionBarImpl operations on the ActionBarSherlock bar of a SherlockFragmentActivity or
 * SherlockListActivity. Each method does nothing when the activity returns no support action bar.
 */
package com.lantalia.mediaplayer;

import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListActivity;

public final class SherlockActionBarImpl implements ActionBarImpl {

    // Private data members
    private com.actionbarsherlock.app.ActionBar actionBar;
    /**
     * A back-reference to the owning wrapper; no method shown here reads it.
     */
    final ActionBarCompat outer;
    
    // Methods
    public SherlockActionBarImpl(final ActionBarCompat outer, final SherlockFragmentActivity activity) {
        this.outer = outer;
        actionBar = activity.getSupportActionBar();        
    }
    
    /**
     * The same as the fragment constructor, for list activities, which ActionBarCompat also
     * recognizes.
     */
    public SherlockActionBarImpl(final ActionBarCompat outer, final SherlockListActivity activity) {
        this.outer = outer;
        actionBar = activity.getSupportActionBar();        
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
            // DISPLAY_SHOW_TITLE is the mask, so only the title bit of options is applied and any
            // other bits are ignored.
            actionBar.setDisplayOptions(options, com.actionbarsherlock.app.ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    /**
     * Left empty: a platform listener type cannot be registered on the library's bar.
     */
    @Override
    public final void setListNavigation(SpinnerAdapter adapter, android.app.ActionBar.OnNavigationListener listener) {
    }

    @Override
    public final void setListNavigation(SpinnerAdapter adapter, com.actionbarsherlock.app.ActionBar.OnNavigationListener listener) {
        if (actionBar != null) {
            // Registers the spinner items and the selection callback on the library's bar.
            actionBar.setListNavigationCallbacks(adapter, listener);
        }        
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
        if (actionBar != null) {
        	actionBar.setNavigationMode(mode);
        }		
	}
    
    @Override
    public final void setSelectedNavigationItem(int itemPosition) {
        if (actionBar != null) {
        	actionBar.setSelectedNavigationItem(itemPosition);
        }		
	}
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

/*
 * Puts whichever action bar an activity has behind one object. The constructor picks either the
 * platform bar or the ActionBarSherlock bar once and keeps it as an ActionBarImpl. Every public
 * method then forwards to it. When no implementation fits the activity, impl stays null and each
 * call below does nothing.
 */
package com.lantalia.mediaplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListActivity;

public final class ActionBarCompat {

    // Data members
    private ActionBarImpl impl;
    
    // Methods
    public ActionBarCompat(final boolean bNativeActionBar, final Activity activity) {
        // The flag takes precedence over the activity's class: when it is true, the platform bar
        // is used even for a Sherlock activity.
        if (bNativeActionBar) {
            impl = new NativeActionBarImpl(this, activity);
        } else {
            // Without the native flag, only SherlockFragmentActivity and SherlockListActivity are
            // recognized; any other activity leaves impl null.
            if (activity instanceof SherlockFragmentActivity) {
                impl = new SherlockActionBarImpl(this, (SherlockFragmentActivity) activity);
            }
            if (activity instanceof SherlockListActivity) {
                impl = new SherlockActionBarImpl(this, (SherlockListActivity) activity);
            }
        }
    }

    public final void enableHomeButton() {
        if (impl != null)
            impl.enableHomeButton();
    }

    public final void setDisplayOptions(int options) {
        if (impl != null)
            impl.setDisplayOptions(options);
    }

    /**
     * Both overloads go to impl, and each implementation acts only on the listener type of its own
     * bar. A platform listener therefore has no effect on the Sherlock implementation, and the
     * reverse also holds.
     */
    public final void setListNavigation(SpinnerAdapter adapter, ActionBar.OnNavigationListener listener) {
        if (impl != null)
            impl.setListNavigation(adapter, listener);
    }

    public final void setListNavigation(SpinnerAdapter adapter, com.actionbarsherlock.app.ActionBar.OnNavigationListener listener) {
        if (impl != null)
            impl.setListNavigation(adapter, listener);
    }

    public final void setTitle(String title) {
        if (impl != null)
            impl.setTitle(title);
    }

	public final void setHomeAsUpEnabled(boolean bUse) {
        if (impl != null)
            impl.setHomeAsUpEnabled(bUse);
    }

    public final void setNavigationMode(int mode) {
        if (impl != null)
            impl.setNavigationMode(mode);    	
    }

    public final void setSelectedNavigationItem(int itemPosition) {
        if (impl != null)
            impl.setSelectedNavigationItem(itemPosition);    	
    }

}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

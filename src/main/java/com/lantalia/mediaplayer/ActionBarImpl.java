/*
 * Lists the action bar operations that ActionBarCompat forwards. It is implemented once over the
 * platform bar and once over the ActionBarSherlock bar, so callers don't depend on which one the
 * activity has.
 */
package com.lantalia.mediaplayer;

import android.app.ActionBar;
import android.widget.SpinnerAdapter;

public interface ActionBarImpl {

    // Public functions
    void enableHomeButton();
    void setDisplayOptions(int options);
    void setListNavigation(SpinnerAdapter adapter, ActionBar.OnNavigationListener listener);
    /**
     * There are two setListNavigation overloads because the two bars take different listener
     * types; each shown implementation handles its own type and leaves the other one empty.
     */
    void setListNavigation(SpinnerAdapter adapter, com.actionbarsherlock.app.ActionBar.OnNavigationListener listener);
    void setTitle(String title);
	void setHomeAsUpEnabled(boolean mode);
    void setNavigationMode(int mode);
    void setSelectedNavigationItem(int itemPosition);
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================

/*
 * Click handler for the header's lock button; the click is handed straight to the header's lock
 * toggle.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class LockClickListener implements View.OnClickListener
{
    final MediaHeaderView header;

    LockClickListener(MediaHeaderView header)
    {
        this.header = header;
    }

    public final void onClick(View v)
    {
        header.updateLockState();
    }
}

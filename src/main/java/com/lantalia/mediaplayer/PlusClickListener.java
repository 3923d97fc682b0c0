/*
 * Click handler for the plus button: it asks the owner's listener, if set, to adjust the subtitle
 * delay with true, then to show the center status with 3000.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class PlusClickListener
	implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        if(owner.listener != null)
            owner.listener.adjustSubtitleDelay(true);
        if(owner.listener != null)
            owner.listener.showCenterStatus(3000);
    }

    final MediaCenterView owner;

    PlusClickListener(MediaCenterView mediacenterview)
    {
        owner = mediacenterview;
    }
}

/*
 * Closes the notice shown by onWifiRequired when OK is pressed; the handler it holds is not used
 * here.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class WifiNoticeListener implements DialogInterface.OnClickListener {
    final CommonListDialogHandler owner;

    WifiNoticeListener(CommonListDialogHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

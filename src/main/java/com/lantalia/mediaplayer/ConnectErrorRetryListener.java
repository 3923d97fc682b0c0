package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ConnectErrorRetryListener
    implements android.content.DialogInterface.OnClickListener
{
    final CommonListDialogHandler owner;

    ConnectErrorRetryListener(CommonListDialogHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The network index is reset before the media paths open with -1, so no connection
        // stays selected.
        CommonListActivity.resetNetworkIndex();
        CommonListActivity.openMediaPath(owner.activity, -1, "");
        dialog.dismiss();
    }
}

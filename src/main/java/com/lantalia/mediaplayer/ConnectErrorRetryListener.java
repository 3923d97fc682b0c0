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
        // The connection is reset before list -1 is selected, so that list starts from a fresh
        // connection state.
        CommonListActivity.resetNetworkIndex();
        CommonListActivity.openMediaPath(owner.activity, -1, "");
        dialog.dismiss();
    }
}

package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Retries by opening the media paths at the network connection's editor, with an empty path.
 */
final class LoginRetryListener implements android.content.DialogInterface.OnClickListener
{
    final CommonListDialogHandler owner;

    LoginRetryListener(CommonListDialogHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CommonListActivity.openMediaPath(owner.activity, CommonListActivity.m_select_network, "");
        dialog.dismiss();
    }
}

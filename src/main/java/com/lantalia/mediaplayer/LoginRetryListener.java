package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Retries by selecting the network list again with an empty argument.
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

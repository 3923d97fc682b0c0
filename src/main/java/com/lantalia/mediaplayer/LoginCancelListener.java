package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Gives up the login by selecting list -1 with an empty argument, then closes the prompt.
 */
final class LoginCancelListener implements android.content.DialogInterface.OnClickListener
{
    final CommonListDialogHandler owner;

    LoginCancelListener(CommonListDialogHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        CommonListActivity.openMediaPath(owner.activity, -1, "");
        dialog.dismiss();
    }
}

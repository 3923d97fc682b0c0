package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Gives up the login by opening the media paths with -1 and an empty path, then closes the prompt.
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

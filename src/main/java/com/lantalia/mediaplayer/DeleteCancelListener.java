/*
 * Cancel button of the delete confirmation: it only dismisses the dialog, leaving the file and the
 * list unchanged.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final CommonListDialogHandler owner;

    DeleteCancelListener(CommonListDialogHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

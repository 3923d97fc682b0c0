package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Maps the network player list choice to a decoder: 0 is DEFAULT, 1 is SOFTWARE, and anything else
 * leaves chosenDecoder as it is.
 */
final class ForceCodecListener implements DialogInterface.OnClickListener
{
    final CommonListDialogHandler owner;

    ForceCodecListener(CommonListDialogHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            break;

        case 0:
            owner.activity.chosenDecoder = DecoderType.DEFAULT;
            break;

        case 1:
            owner.activity.chosenDecoder = DecoderType.SOFTWARE;
            break;
        }
    }
}

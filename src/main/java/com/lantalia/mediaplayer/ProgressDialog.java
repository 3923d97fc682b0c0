/*
 * Builds and shows a non-cancelable spinner dialog. On API 11 to 16 it uses the honeycomb style
 * and a centred layout, and on other levels the plain style. show returns the dialog, or null if
 * showing it throws.
 */
package com.lantalia.mediaplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lantalia.mediaplayer.dice.R;

public final class ProgressDialog extends Dialog
{
	private ProgressDialog(Context context)
	{
		// Uses the same SDK test as show, so the dialog style and the spinner layout always agree.
		super(context, !MediaHelper.isSdkApi11To13() && !MediaHelper.isSdkApi14To16() ? R.style.NewDialog : R.style.NewDialog_honeycomb);
	}
	
	public static ProgressDialog show(Context context, CharSequence message)
	{
        return show(context, message, null);
    }

    public static ProgressDialog show(Context context, CharSequence message, DialogInterface.OnKeyListener func)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        ProgressDialog progressDialog = null;
        dialog.setTitle(message);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);
        if (func == null)
        {
            // Without a key listener the context must be a PlayerActivity, because it is cast to
            // build the Back-key handler.
            PlayerActivity activity = (PlayerActivity) context;
            func = new DismissKeyListener(activity);
        }
        dialog.setOnKeyListener(func);
        if (!MediaHelper.isSdkApi11To13() && !MediaHelper.isSdkApi14To16())
        {
            ProgressBar view = new ProgressBar(context);
            // -2 is WRAP_CONTENT for both width and height.
            dialog.addContentView(view, new ViewGroup.LayoutParams(-2, -2));
        }
        else
        {
            ProgressBar view = new ProgressBar(context);
            // 17 is Gravity.CENTER, centring the spinner in the dialog.
            dialog.addContentView(view, new FrameLayout.LayoutParams(-2, -2, 17));
        }

        try
        {
        	dialog.show();
        	progressDialog = dialog;
        }
        catch (Exception ex)
        {
        }

        // Stays null when show failed, so callers may receive null.
        return progressDialog;
    }
}

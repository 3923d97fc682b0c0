/*
 * Replaces the clicked dialog with a second dialog, built on the activity's host context, that
 * holds the subject and contents fields from layout_mailto. Its OK button hands both fields and
 * the context to ReportEmailListener, and Cancel uses DismissListener.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lantalia.mediaplayer.dice.R;

final class ReportDialogListener implements android.content.DialogInterface.OnClickListener {

	final CommonListActivity activity;

	ReportDialogListener(CommonListActivity commonlistactivity) {
		activity = commonlistactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		Context context = activity.hostContext;
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(R.string.mailto_menu_title);
		LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflater.inflate(R.layout.layout_mailto, null);
		EditText edittext = (EditText)view.findViewById(R.id.subjectEditText);
		EditText edittext1 = (EditText)view.findViewById(R.id.contentsEditText);
		builder.setView(view);
		builder.setPositiveButton(context.getString(R.string.ok_title), new ReportEmailListener( 
				edittext, edittext1, context));
		builder.setNegativeButton(R.string.cancel_title, new DismissListener());
		builder.show();
		// The first dialog is dismissed only after the new one has been shown.
		dialoginterface.dismiss();
	}
}

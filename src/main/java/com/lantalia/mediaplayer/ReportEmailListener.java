/*
 * Sends a problem report. On click it takes the subject and body from two text fields and appends
 * AppInfo.deviceInfo to the body. It then opens a chooser for an ACTION_SEND intent to a fixed
 * support address and dismisses the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class ReportEmailListener implements DialogInterface.OnClickListener {
	private final EditText subjectInput;
	private final EditText bodyInput;
	private final Context context;

	ReportEmailListener (EditText subjectInput, EditText bodyInput, Context context) {
		this.subjectInput = subjectInput;
		this.bodyInput  = bodyInput;
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// 제목을 정한다.
		String subject = subjectInput.getText().toString();
		// An empty subject falls back to "DicePlayer Report", so the report always has a subject
		// line.
		if(subject == null || subject.length() <= 0) {
			subject = "DicePlayer Report";
		}
		
		String text = bodyInput.getText().toString();
		String[] emails = {"support@mediaapp.example"};
		String devInfo = AppInfo.deviceInfo(context);
		text += devInfo;
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("text/csv");
		intent.putExtra(Intent.EXTRA_EMAIL, emails);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "Send email"));
		
		dialog.dismiss();
	}
}

/*
 * Applies the sort dialog. It copies both checkboxes into the activity, saves them together with
 * sort_type (set earlier by SortTypeListener) to DICE_SETTINGS, and refreshes the lists.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class SortDialogListener implements android.content.DialogInterface.OnClickListener {
	
	final CommonListActivity activity;
	private final CheckBox cbOrder;
	private final CheckBox cbShowFolder;

	SortDialogListener(CommonListActivity commonlistactivity, CheckBox checkbox, CheckBox checkbox1) {
		activity = commonlistactivity;
		cbOrder = checkbox;
		cbShowFolder = checkbox1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.sort_ascend = cbOrder.isChecked();
		activity.sort_showfolder = cbShowFolder.isChecked();
		SharedPreferences sharedpreferences = activity.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt("Sort_Type", activity.sort_type);
		editor.putBoolean("Sort_Order", activity.sort_ascend);
		editor.putBoolean("Sort_ShowFolder", activity.sort_showfolder);
		editor.commit();

		// Each of the first m_select_maxcount lists in pList is refreshed so the saved sort
		// settings take effect.
		for (int j = 0; j < CommonListActivity.m_select_maxcount; j++)
			CommonListActivity.pList.get(j).refreshOnResume();

		dialoginterface.dismiss();
	}
}

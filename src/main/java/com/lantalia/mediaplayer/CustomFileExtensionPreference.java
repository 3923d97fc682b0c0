/*
 * Keeps one player choice for each file extension, stored as an index into the players string
 * array, and lets the user change these choices in a list dialog. The constructor loads both
 * resource arrays and the saved index for each extension. The dialog reloads those saved indices
 * each time it opens. The static helpers act on a preference passed in: one cycles an entry, one
 * writes every index back, one reapplies built-in defaults and one closes the dialog.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

public class CustomFileExtensionPreference extends ListPreference {

	/**
	 * Parallel arrays: playerIndices[i] is the position in players chosen for extensions[i], so
	 * both must keep the same length and order.
	 */
	String[] extensions;
	String[] players;
	int[] playerIndices;
	Context context = null;

	SharedPreferences prefs = null;
	TextView titleView = null;
	TextView summaryView = null;
	ExtensionListAdapter adapter = null;

	public CustomFileExtensionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any failure here is swallowed and leaves later fields null, yet every other method uses
		// these arrays and the adapter.
		try {
			this.context = context;

			prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			players = this.context.getResources().getStringArray(R.array.players);
			extensions = this.context.getResources().getStringArray(R.array.file_extension_value);

			playerIndices = new int[extensions.length];
			for (int i = 0; i < extensions.length; i++) {
				// An extension that was never saved reads as index 0, the first entry of players.
				playerIndices[i] = this.loadSavedIndex(extensions[i]);
			}

			final ArrayList<String> listData = new ArrayList<String>();
			for (int i = 0; i < extensions.length; i++) {
				listData.add(extensions[i]);
			}

			// The list shows extension names in resource order, matching positions in the parallel
			// arrays.
			adapter = new ExtensionListAdapter(this, this.context, listData);
			adapter.setNotifyOnChange(true);
		} catch (Exception ex) {
		}
	}

	private int loadSavedIndex(String key) {
		return prefs.getInt("FileExtension_" + key, 0);
	}

	final void refreshSummary() {
		for (int i = 0; i < extensions.length; i++) {
			summaryView.setText(players[playerIndices[i]]);
		}
		// Tells the list to redraw after playerIndices has changed.
		adapter.notifyDataSetChanged();
	}

	// Advances the player chosen for the given extension, wrapping back to the first one.
	static void selectNextPlayer(CustomFileExtensionPreference preference, String extension) {
		try {
			// If no extension matches, index stays 0 and the first extension's choice is advanced.
			int index = 0;
			for (int i = 0; i < preference.extensions.length; i++) {
				if (preference.extensions[i].equals(extension)) {
					index = i;
					break;
				}
			}
			int next = preference.playerIndices[index] + 1;
			// Example with three players: index 2 gives next 3, which is not below 3, so the
			// choice wraps to 0.
			preference.playerIndices[index] = preference.players.length > next ? next : 0;
		} catch (Exception ex) {
		}
	}

	static void saveSelections(CustomFileExtensionPreference preference) {
		SharedPreferences.Editor editor = preference.prefs.edit();
		for (int i = 0; i < preference.extensions.length; i++) {
			editor.putInt("FileExtension_" + preference.extensions[i], preference.playerIndices[i]);
		}
		// commit writes synchronously, storing every key named FileExtension_ plus the extension.
		editor.commit();
	}

	static void dismissDialog(CustomFileExtensionPreference preference) {
		try {
			preference.getDialog().dismiss();
		} catch (Exception ex) {
		}
	}

	// Restores the default player for every extension.
	static void resetToDefaults(CustomFileExtensionPreference preference) {
		try {
			for (int i = 0; i < preference.extensions.length; i++) {
				// The stored names are passed to the MediaHelper checks with a dot prepended.
				String extension = "." + preference.extensions[i];
				if (MediaHelper.isMp4(extension) || MediaHelper.is3gp(extension)) {
					preference.playerIndices[i] = 1;
				} else if (MediaHelper.isRealMedia(extension)) {
					preference.playerIndices[i] = 2;
				} else if (MediaHelper.isWmv(extension)) {
					// Only this branch depends on the device: index 1 on tablets, 2 otherwise.
					if (MediaHelper.isTablet()) {
						preference.playerIndices[i] = 1;
					} else {
						preference.playerIndices[i] = 2;
					}
				} else if (MediaHelper.isAsf(extension)) {
					preference.playerIndices[i] = 2;
				} else {
					preference.playerIndices[i] = 0;
				}
			}
			// Only the in-memory indices change here; nothing is stored until saveSelections runs.
			preference.refreshSummary();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		try {
			for (int i = 0; i < extensions.length; i++) {
				// Reloading on each opening drops any in-memory changes from an earlier opening
				// that were not saved.
				playerIndices[i] = this.loadSavedIndex(extensions[i]);
			}

			builder.setTitle(R.string.file_extensions_title);
			// Tapping a row goes to ExtensionSelectListener; OK and the reset button each get
			// their own listener, all given this preference.
			builder.setAdapter(adapter, new ExtensionSelectListener(this));
			builder.setPositiveButton(R.string.ok_title, new ExtensionSaveListener(this));
			builder.setNegativeButton(R.string.reset_title, new ExtensionDefaultsListener(this));
		} catch (Exception ex) {
		}
	}
}

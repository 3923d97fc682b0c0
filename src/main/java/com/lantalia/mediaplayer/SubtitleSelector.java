/*
 * Shows the subtitle picker dialog and records the user's choice. show reads the player's track
 * list and fills items with either external or embedded tracks plus a trailing off row. It then
 * uses one of two dialog forms: a single-choice adapter list, where SubtitleItemClickListener
 * applies each tap, or a custom ListView, where onItemClick toggles checks and ApplyClickListener
 * applies them on OK. The adapter and the listeners read and write this object's package fields.
 * Call setListener before show: every result path checks listener and does nothing without one.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

/**
 * Subtitle picker dialog. It records up to two chosen track indices and whether they are embedded,
 * and it hands them to the player through setSubtitleSelection; -1 in either track id means no
 * track.
 */
public final class SubtitleSelector implements AdapterView.OnItemClickListener {
    int selectedTrackId;
    int secondTrackId;
    public boolean embedded;
    /**
     * Dialog rows in display order. show clears and rebuilds the list, and the adapter and click
     * handlers read it by position.
     */
    ArrayList items = new ArrayList();
    /**
     * Set by show and handed back unchanged to onSubtitleChanged.
     */
    boolean resumePlayback;
    SubtitleSelectionListener listener = null;
    /**
     * Set by show when the custom ListView is used; the adapter chooses row layouts from it.
     */
    boolean multiSelect = false;
    PlayerSettings player;
    private AlertDialog.Builder dialogBuilder;

    /**
     * The starting selection comes from the player's stored selection. Without one, both ids are
     * -1, so the "off" row shows as checked.
     */
    public SubtitleSelector(PlayerSettings playerSettings) {
        player = playerSettings;
        SubtitleSelection selection = player.getSubtitleSelection();
        if (selection != null) {
            selectedTrackId = selection.trackId;
            secondTrackId = selection.secondTrackId;
            embedded = selection.embedded;
        } else {
            selectedTrackId = -1;
            secondTrackId = -1;
            embedded = false;
        }
    }

    public final void show(Context ctx, boolean resume) {
        // Any exception while building or showing the dialog is reported to the listener as a
        // dismissal.
        try {
            resumePlayback = resume;
            dialogBuilder = new AlertDialog.Builder(ctx);
            dialogBuilder.setCancelable(true);
            items.clear();
            // Counts the listed external tracks, then is reused as a 0/1 flag for whether any SMI
            // track exists, which gates multi-select.
            int idx2 = 0;
            SubtitleTrackList subtitleStyle = player.getTrackList();
            // Without a track list, no dialog appears and the listener is not called.
            if (subtitleStyle != null) {
                // Counts are split by embedded flag. External subtitles take precedence, so
                // embedded ones are listed only when no external subtitle exists.
                int embedSubtitleCount = subtitleStyle.countByFlagAndName(true, "Subtitle");
                int textSubtitleCount = subtitleStyle.countByFlagAndName(false, "Subtitle");
                if (textSubtitleCount > 0) {
                    boolean hasSmiSub = false;
                    // j walks every entry in tracks, but getSubtitle returns null for non-subtitle
                    // and embedded entries. trackIndex therefore counts only external subtitles:
                    // tracks [srt, audio, smi] give rows with trackIndex 0 and 1.
                    for (int j = 0; j < subtitleStyle.tracks.size(); j++) {
                        SubtitleTrack track = subtitleStyle.getSubtitle(j, false);
                        if (track != null) {
                            if (track.format.equalsIgnoreCase("smi")) {
                                hasSmiSub = true;
                            }
                            // hasSmiSub stays true once set, so the first SMI track and every
                            // external track after it become multi-selectable. Tracks before the
                            // first SMI do not: [srt, smi, srt] gives false, true, true.
                            SubtitleTrackItem subtitleTrackItem = new SubtitleTrackItem(this, idx2, track, hasSmiSub);
                            items.add(subtitleTrackItem);
                            idx2++;
                        }
                    }
                    // embedded is forced to match the listed kind, overriding the value the
                    // constructor read.
                    this.embedded = false;
                    idx2 = hasSmiSub ? 1 : 0;
                } else if (embedSubtitleCount > 0) {
                    int idx = 0;
                    for (int j = 0; j < subtitleStyle.tracks.size(); j++) {
                        SubtitleTrack track = subtitleStyle.getSubtitle(j, true);
                        if (track != null) {
                            SubtitleTrackItem subtitleTrackItem = new SubtitleTrackItem(this, idx, track);
                            items.add(subtitleTrackItem);
                            idx++;
                        }
                    }
                    this.embedded = true;
                }
                // The off row always comes last; onItemClick relies on this when nothing is left
                // checked.
                items.add(new SubtitleTrackItem(this));
                String title = MediaHelper.getStringOrDefault(ctx, R.string.subtitle_select_title, "Select subtitle");
                if (textSubtitleCount > 0) {
                    title = title + " (" + MediaHelper.getStringOrDefault(ctx, R.string.subtitle_select_externaltitle, "External") + ")";
                } else if (embedSubtitleCount > 0) {
                    title = title + " (" + MediaHelper.getStringOrDefault(ctx, R.string.subtitle_select_embeddedtitle, "Embedded") + ")";
                }
                dialogBuilder.setTitle(title);
                SubtitleListAdapter adapter = new SubtitleListAdapter(this, ctx, items);
                // Multiple choice only when two or more external subtitles and an SMI one is present
                if (player.isSubtitleModes() && textSubtitleCount >= 2 && idx2 != 0) {
                    // A plain ListView sends taps to onItemClick without closing the dialog, and
                    // changes reach the player only through the OK button.
                    multiSelect = true;
                    ListView lv = new ListView(ctx);
                    lv.setBackgroundResource(0);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(this);
                    dialogBuilder.setView(lv);
                    dialogBuilder.setPositiveButton(R.string.ok_title, new ApplyClickListener(this));
                } else {
                    // Single choice: each tap is applied at once by SubtitleItemClickListener.
                    dialogBuilder.setAdapter(adapter, new SubtitleItemClickListener(this));
                }
                dialogBuilder.setOnCancelListener(new SubtitleCancelListener(this));
                dialogBuilder.show();
            }
        } catch (Exception e) {
            if ( listener != null ) {
                listener.onDismiss();
            }
        }
    }

    public final void setListener(SubtitleSelectionListener subtitleSelectionListener) {
        listener = subtitleSelectionListener;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        try {
            // Taps on section rows are ignored.
            if (((ListEntry) items.get(i)).isSection()) {
                return;
            }
            SubtitleTrackItem subtitleTrackItem = (SubtitleTrackItem) items.get(i);
            int checkedCount = 0;
            // ListView children cover only the visible rows, so itemIndex starts at the first
            // visible position to pair each child with its entry.
            int itemIndex = adapterView.getFirstVisiblePosition();
            // The visible children are walked alongside the items list from the first visible
            // item. A section entry is skipped by consuming one extra item.
            for (int j2 = 0; j2 < adapterView.getChildCount(); j2++) {
                CheckedTextView checkedTextView;
                try {
                    checkedTextView = (CheckedTextView) adapterView.getChildAt(j2);
                } catch (Exception e) {
                    continue;
                }
                ListEntry listEntry = (ListEntry) items.get(itemIndex);
                itemIndex++;
                if (listEntry.isSection()) {
                    listEntry = (ListEntry) items.get(itemIndex);
                    itemIndex++;
                }
                SubtitleTrackItem rowItem = (SubtitleTrackItem) listEntry;
                // First pass: every visible row is unchecked unless both the tapped row and that
                // row are multi-selectable. Checked multi-selectable rows are counted, including
                // the tapped row if it is already checked. Tapping a non-SMI row therefore clears
                // all others.
                if (!subtitleTrackItem.multiSelect || !rowItem.multiSelect) {
                    checkedTextView.setChecked(false);
                } else if (checkedTextView.isChecked()) {
                    checkedCount++;
                }
            }
            CheckedTextView clickedView = (CheckedTextView) view;
            // Non-multi rows act as radio buttons and are always checked after a tap.
            if (!subtitleTrackItem.multiSelect) {
                clickedView.setChecked(true);
            } else {
                boolean isChecked = clickedView.isChecked();
                // A multi row toggles, but a third check is refused with a toast. With
                // checkedCount 2 and the tapped row unchecked, nothing changes. Unchecking is
                // always allowed.
                if (checkedCount < 2 || isChecked) {
                    clickedView.setChecked(!isChecked);
                } else {
                    try {
                        Toast.makeText(player.activity, MediaHelper.getStringOrDefault(player.activity, R.string.popup_max_subtitle_support, "Supports up to two"), Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }
            }
            // Second pass: both ids are rebuilt from the checked visible rows in list order. The
            // first checked row sets selectedTrackId and embedded, the second sets secondTrackId,
            // and any further ones are ignored.
            selectedTrackId = -1;
            secondTrackId = -1;
            itemIndex = adapterView.getFirstVisiblePosition();
            for (int j3 = 0; j3 < adapterView.getChildCount(); j3++) {
                CheckedTextView checkedTextView3;
                try {
                    checkedTextView3 = (CheckedTextView) adapterView.getChildAt(j3);
                } catch (Exception e3) {
                    continue;
                }
                ListEntry listEntry2 = (ListEntry) items.get(itemIndex);
                itemIndex++;
                if (listEntry2.isSection()) {
                    listEntry2 = (ListEntry) items.get(itemIndex);
                    itemIndex++;
                }
                SubtitleTrackItem rowItem = (SubtitleTrackItem) listEntry2;
                if (checkedTextView3.isChecked()) {
                    if (selectedTrackId == -1) {
                        embedded = rowItem.track.embedded;
                        selectedTrackId = rowItem.trackIndex;
                    } else if (secondTrackId == -1) {
                        secondTrackId = rowItem.trackIndex;
                    }
                }
            }
            // With something checked, the handler stops here; the OK button applies the choice
            // later.
            if (selectedTrackId != -1 || secondTrackId != -1) {
                return;
            }
            // Nothing selected: check the last row (the "off" entry)
            for (int j4 = adapterView.getChildCount() - 1; j4 >= 0; j4--) {
                CheckedTextView checkedTextView4;
                try {
                    checkedTextView4 = (CheckedTextView) adapterView.getChildAt(j4);
                } catch (Exception e4) {
                    continue;
                }
                // Walking backwards, the first CheckedTextView child is the last visible row,
                // which is the off row when the list's end is in view.
                checkedTextView4.setChecked(true);
                return;
            }
        } catch (Exception e5) {
        }
    }
}

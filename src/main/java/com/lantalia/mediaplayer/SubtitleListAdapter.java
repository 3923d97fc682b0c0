/*
 * Builds the rows of the subtitle dialog from the selector's items list. Section headers become
 * plain text rows, while the off entry and each track become CheckedTextViews whose check marks
 * mirror the selector's stored ids. The layout depends on selector.multiSelect, which show sets
 * before the dialog appears. Every call inflates a new view; the recycled view is returned only on
 * a null entry or an error.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

final class SubtitleListAdapter extends ArrayAdapter {

    final SubtitleSelector selector;
    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;

    public SubtitleListAdapter(SubtitleSelector subtitleSelector, Context ctx, ArrayList arrayList) {
        // Resource id 0 is passed because getView inflates every row itself.
        super(ctx, 0, arrayList);
        selector = subtitleSelector;
        context = ctx;
        items = arrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        try {
            ListEntry listEntry = (ListEntry) items.get(i);
            // A null entry returns the recycled view unchanged, which may be null.
            if (listEntry == null) {
                return view;
            }
            if (listEntry.isSection()) {
                SectionItem sectionItem = (SectionItem) listEntry;
                view2 = inflater.inflate(R.layout.list_item_section_textview, null);
                try {
                    // The platform dialog item is inflated only to borrow its background, so the
                    // header matches the dialog's row style.
                    View dialogItem = inflater.inflate(android.R.layout.select_dialog_item, null);
                    view2.setOnClickListener(null);
                    view2.setOnLongClickListener(null);
                    view2.setLongClickable(false);
                    view2.setBackgroundDrawable(dialogItem.getBackground());
                    ((TextView) view2.findViewById(R.id.list_item_section_text)).setText(sectionItem.getLabel());
                } catch (Exception e) {
                    // If styling fails, the header is returned without its label.
                    return view2;
                }
            } else {
                SubtitleTrackItem subItem = (SubtitleTrackItem) listEntry;
                // The off row is checked only when selectedTrackId is -1. It gets a
                // multiple-choice layout in multi-select mode and a single-choice layout
                // otherwise.
                if (subItem.isOff) {
                    if (selector.multiSelect) {
                        view2 = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
                    } else {
                        view2 = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
                    }
                    try {
                        CheckedTextView checkedTextView = (CheckedTextView) view2;
                        if (checkedTextView != null) {
                            checkedTextView.setText(R.string.subtitle_unuse_title);
                        }
                        if (selector.selectedTrackId == -1) {
                            checkedTextView.setChecked(true);
                        }
                    } catch (Exception e1) {
                    }
                    return view2;
                } else if (selector.multiSelect) {
                    // In multi-select mode only SMI tracks get multiple-choice check boxes; other
                    // formats get single-choice rows.
                    if (subItem.track.format.equalsIgnoreCase("smi")) {
                        view2 = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
                    } else {
                        view2 = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
                    }
                } else {
                    view2 = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
                }
                try {
                    CheckedTextView checkedTextView = (CheckedTextView) view2;
                    // The label is the upper-cased language followed by the lower-cased format in
                    // parentheses. For example, external track "eng" with format "SRT" gives
                    // "ENG(srt)". Embedded languages first pass through
                    // LanguageNames.getDisplayName.
                    String language = subItem.track.language.toLowerCase();
                    if (subItem.track.embedded) {
                        language = LanguageNames.getDisplayName(language);
                    }
                    if (checkedTextView != null) {
                        checkedTextView.setText(language.toUpperCase() + "(" + subItem.track.format.toLowerCase() + ")");
                    }
                    SubtitleSelection selection = selector.player.getSubtitleSelection();
                    // A row is checked only when the player holds a stored selection with the same
                    // embedded flag, and the row's index equals selectedTrackId, or equals
                    // secondTrackId while isSubtitleModes is true. With no stored selection, every
                    // track row is unchecked. Example: ids 0 and 2 with modes on check rows 0 and
                    // 2.
                    if (selection == null || selection.embedded != subItem.track.embedded || ((selector.selectedTrackId != subItem.trackIndex && (!selector.player.isSubtitleModes() || selector.secondTrackId != subItem.trackIndex)))) {
                        checkedTextView.setChecked(false);
                    } else {
                        checkedTextView.setChecked(true);
                    }
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            // Any failure returns the recycled view, which may be null.
            return view;
        }
        return view2;
    }
}

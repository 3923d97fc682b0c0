/*
 * A selectable row in the subtitle dialog: either a track with its index among tracks of its kind,
 * or, from the one-argument constructor, the off entry with isOff true.
 */
package com.lantalia.mediaplayer;

public final class SubtitleTrackItem implements ListEntry {

    public boolean disabled;
    public boolean isOff;
    public boolean multiSelect;
    public int trackIndex;
    public SubtitleTrack track;
    final SubtitleSelector selector;

    public SubtitleTrackItem(SubtitleSelector subtitleSelector, int index, SubtitleTrack track) {
        this.selector = subtitleSelector;
        this.disabled = false;
        this.multiSelect = false;
        // show uses this form for embedded rows, which are therefore never multi-selectable.
        init(index, track, false);
    }

    public SubtitleTrackItem(SubtitleSelector subtitleSelector, int index, SubtitleTrack track, boolean multi) {
        this.selector = subtitleSelector;
        this.disabled = false;
        this.multiSelect = false;
        init(index, track, multi);
    }

    public SubtitleTrackItem(SubtitleSelector subtitleSelector) {
        this.selector = subtitleSelector;
        this.disabled = false;
        this.multiSelect = false;
        // The off row keeps trackIndex 0 and a null track, so any code that reads track must check
        // isOff first.
        this.isOff = true;
    }

    private void init(int index, SubtitleTrack track, boolean multi) {
        this.multiSelect = multi;
        this.trackIndex = index;
        this.track = track;
        this.isOff = false;
    }

    @Override
    public final boolean isSection() {
        return false;
    }
}

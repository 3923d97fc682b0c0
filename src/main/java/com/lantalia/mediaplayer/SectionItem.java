/*
 * Header row in the subtitle dialog. isSection always returns true, so both click handlers ignore
 * taps on it.
 */
package com.lantalia.mediaplayer;

public final class SectionItem implements ListEntry {

    private String label;

    @Override
    public final boolean isSection() {
        return true;
    }

    public final String getLabel() {
        return label;
    }
}

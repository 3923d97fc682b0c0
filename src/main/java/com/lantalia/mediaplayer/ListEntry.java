/*
 * Common type for subtitle dialog rows; isSection tells headers from selectable entries.
 */
package com.lantalia.mediaplayer;

public interface ListEntry {

    boolean isSection();
}

/*
 * Holds the player's tracks in a Vector and answers count and lookup queries by exact type string
 * and embedded flag. Indexes are positions in tracks, including non-subtitle entries.
 */
package com.lantalia.mediaplayer;

import java.util.Vector;

public final class SubtitleTrackList {
    Vector tracks = new Vector();

    public final int countByName(String name) {
        int count = 0;
        for (int i = 0; i < tracks.size(); i++) {
            SubtitleTrack subtitleTrack = (SubtitleTrack) tracks.get(i);
            // Null entries are skipped; type is compared exactly, with case.
            if (subtitleTrack != null && subtitleTrack.type.equals(name)) {
                count++;
            }
        }
        return count;
    }

    public final int countByFlagAndName(boolean flag, String name) {
        int count = 0;
        for (int i = 0; i < tracks.size(); i++) {
            SubtitleTrack track = (SubtitleTrack) tracks.get(i);
            if (track != null && track.type.equals(name) && track.embedded == flag) {
                count++;
            }
        }
        return count;
    }

    public final SubtitleTrack getTrack(int index) {
        return (SubtitleTrack) tracks.get(index);
    }

    public final SubtitleTrack getSubtitle(int index, boolean flag) {
        SubtitleTrack track = (SubtitleTrack) tracks.get(index);
        // Returns null for a null entry, a type other than "Subtitle", or the other embedded kind,
        // so callers can scan every index and filter. An index past the end throws
        // ArrayIndexOutOfBoundsException.
        if (track == null || !track.type.equals("Subtitle") || track.embedded != flag) {
            return null;
        }
        return track;
    }

    public final boolean addTrack(SubtitleTrack trackInfo) {
        // Vector.add always returns true; null entries are accepted and later skipped by the
        // counts.
        return tracks.add(trackInfo);
    }
}

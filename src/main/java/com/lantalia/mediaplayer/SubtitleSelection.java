package com.lantalia.mediaplayer;

/**
 * The chosen subtitle tracks.
 */
public final class SubtitleSelection {
        /** Whether the tracks are embedded in the media. */
        boolean embedded;
        /** The first track index, or -1 for none. */
        public int trackId;
        /** The second track index, or -1 for none. */
        public int secondTrackId;

        /**
         * Initialize the selection.
         * @param embedded Whether the tracks are embedded in the media
         * @param trackId The first track index
         * @param secondTrackId The second track index
         */
        public SubtitleSelection(boolean embedded, int trackId, int secondTrackId) {
                // The fields are mutable and PlayerSettings updates them in place, so every holder
                // shares one instance.
                this.embedded = embedded;
                // -1 marks no track. SubtitleDialogListener applies trackId only when it is not
                // negative.
                this.trackId = trackId;
                // The value is stored as given, with no range check.
                this.secondTrackId = secondTrackId;
        }
}

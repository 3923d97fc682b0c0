package com.lantalia.mediaplayer;

/**
 * The seeking range class.
 */
public final class SeekRange {
        /** State flag. */
        boolean flag;
        /** The start seeking value. */
        public int start;
        /** The end seeking value. */
        public int end;

        /**
         * Initialize seek value.
         * @param flag State flag
         * @param start The start seeking value
         * @param end The end seeking value
         */
        public SeekRange(boolean flag, int start, int end) {
                // The fields are mutable and PlayerSettings updates them in place, so every holder
                // shares one instance.
                this.flag = flag;
                this.start = start;
                this.end = end;
        }
}

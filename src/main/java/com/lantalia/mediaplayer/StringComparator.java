/*
 * Orders two objects by casting both to String and calling String.compareTo, a case-sensitive
 * comparison by character value. Passing any non-String throws ClassCastException.
 */
package com.lantalia.mediaplayer;

import java.util.Comparator;

final class StringComparator implements Comparator {

    final MediaBucketManager outer;
    
    StringComparator(final MediaBucketManager outer) {
        this.outer = outer;
    }
    
    @Override
    public final int compare(final Object a,
                             final Object b) {
        return ((String) a).compareTo((String) b);
    }
}

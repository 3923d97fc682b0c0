package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares each entry when opening files in browser
 */
final class EntryComparator implements Comparator
{
    private final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Object a, Object b)
    {
        String left = (String) a;
        String right = (String) b;

        // ".." sorts before every other entry, whichever side holds it.
        if (left.equals(".."))
        {
            // Parent entry is never ordered by name
            return -1;
        }
        else if (right.equals(".."))
        {
            return 1;
        }

        // "Directory" here means any entry that fails the filter, and such entries sort before
        // files that pass it.
        boolean leftMatches = FileBrowser.matchesFilter(left);
        boolean rightMatches = FileBrowser.matchesFilter(right);

        if ((leftMatches && rightMatches) || (!leftMatches && !rightMatches))
        {
            return collator.compare(left, right);
        }
        else
        {
            if (!leftMatches && rightMatches)
            {
                // Directory is preferred
                return -1;
            }
            else if (leftMatches && !rightMatches)
            {
                // Directory is preferred
                return 1;
            }
        }

        return -1;
    }
}

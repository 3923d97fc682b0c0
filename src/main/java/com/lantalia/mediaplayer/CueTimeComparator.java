/*
 * Orders TimedText cues ascending by getTime(), so sorting a track Vector puts cues in time order;
 * equal times compare as zero.
 */
package com.lantalia.mediaplayer;

import java.util.Comparator;

final class CueTimeComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		int time1 = ((TimedText) o1).getTime();
		int time2 = ((TimedText) o2).getTime();
		if (time1 < time2) {
			return -1;
		} else if (time1 > time2) {
			return 1;
		} else {
			return 0;
		}
	}
}

/*
 * Orders connections by ascending ConnectionType code, then by url using a default-locale
 * Collator. Two Local entries compare equal, so Collections.sort, which is stable, keeps their
 * existing order.
 */
package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

final class ConnectionComparator implements Comparator {
	private final Collator collator = Collator.getInstance(); 

	public final int compare(Object object1, Object object2) {
		ConnectionInfo info1 = (ConnectionInfo) object1;
		ConnectionInfo info2 = (ConnectionInfo) object2;
		if (info1.type.getCode() > info2.type.getCode()) {
			return 1;
		} else if (info1.type.getCode() < info2.type.getCode()) { 
			return -1;
		} else {
			if (info1.type == ConnectionType.Local) {
				if (info2.type == ConnectionType.Local) {
					return 0;
				}
			}
			return collator.compare(info1.url, info2.url);
		}
	}
}

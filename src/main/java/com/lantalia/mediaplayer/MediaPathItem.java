/*
 * Lets list items be told apart as section headers or entries through isSection.
 */
package com.lantalia.mediaplayer;

public interface MediaPathItem {
	boolean isSection();
}

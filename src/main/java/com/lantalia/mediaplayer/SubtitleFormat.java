/*
 * Subtitle formats a parser can report; NONE marks an undetected format.
 */
package com.lantalia.mediaplayer;

public enum SubtitleFormat {
	NONE,
	SMI,
	SRT,
	ASS,
	IMAGE,
}

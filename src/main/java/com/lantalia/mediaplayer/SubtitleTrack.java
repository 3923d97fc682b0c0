package com.lantalia.mediaplayer;

/**
 * One subtitle or audio track: embedded in the media (from the player's track list) or loaded from
 * a subtitle file. The codec slot doubles as the format shown in the track list ("SMI", "SRT",
 * "ASS", "VOBSUB", or the embedded codec "SSA", "TEXT"); the audio dialog shows it as the detail
 * beside the language label.
 */
public final class SubtitleTrack {
	public boolean embedded;
	public String type;
	public String codec;
	public String format;
	public String language;
	public String label;
	public String detail;
	public String extraData;

	public SubtitleTrack(boolean embedded, String type, String codec, String language, String extraData) {
		this.embedded = embedded;
		this.type = type;
		this.codec = codec;
		// format and detail start as copies of codec, and label as a copy of language; each is a
		// separate field, so a later change to one does not affect the others.
		this.format = codec;
		this.language = language;
		this.label = language;
		this.detail = codec;
		this.extraData = extraData;
	}
}

package com.lantalia.mediaplayer;

/**
 * A section header item.
 */
public final class SectionHeader implements MediaPathItem {
	/**
	 * Kept for symmetry with MediaPathEntry; nothing here reads it.
	 */
	final MediaPathActivity activity;
	private final String text;
	
	/**
	 * Create a new section header.
	 *
	 * @param text text for section header.
	 */
	public SectionHeader(MediaPathActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	/**
	 * Always true, so the adapter casts this item to SectionHeader.
	 */
	@Override
	public final boolean isSection() { return true; }

	public final String getText() { return text; }
}

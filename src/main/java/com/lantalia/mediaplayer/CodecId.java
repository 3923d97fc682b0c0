package com.lantalia.mediaplayer;

/**
 * Video codec ids as the decoder library reports them (metadata key 4). The numbers are those of
 * the library's codec table; every id it has besides these reads as CODEC_ID_OTHER.
 */
public enum CodecId {
	CODEC_ID_NONE	(0),
	CODEC_ID_MPEG4	(13),
	CODEC_ID_H264	(28),
	/**
	 * Its own -1 is never matched by fromId, because negative ids return null first.
	 */
	CODEC_ID_OTHER	(-1);

	private final int id;

	CodecId(int id) {
		this.id = id;
	}

	public static CodecId fromId(int id) {
		// Ids below zero name no codec.
		if (id < 0) {
			return null;
		}
		for (CodecId codec : CodecId.values()) {
			if (codec.id == id) {
				return codec;
			}
		}
		// Any id of zero or above that is not listed maps here, so those ids never yield null.
		return CODEC_ID_OTHER;
	}
}

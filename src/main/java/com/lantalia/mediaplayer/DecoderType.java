/*
 * Decoder choices with integer codes; fromCode maps -1 to UNKNOWN, and any code that matches no
 * constant falls back to DEFAULT.
 */
package com.lantalia.mediaplayer;

public enum DecoderType {
	UNKNOWN		(-1),
	DEFAULT		(0),
	STOCK		(1),
	SOFTWARE	(2),
	STOCKMP4	(3);
	
	private final int code;
	
	DecoderType (int code) {
		this.code = code;
	}
	
	public static DecoderType fromCode(int code) {
		for (DecoderType type : DecoderType.values()) {
			if(type.code == code) {
				return type;
			}
		}    	
		return DEFAULT;
	}
	
	public final int getCode() {
		return code;
	}
}

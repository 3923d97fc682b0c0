/*
 * Connection kinds with fixed integer codes. ConnectionStore persists these codes and
 * ConnectionComparator sorts on them, and fromCode returns null for an unknown code.
 */
package com.lantalia.mediaplayer;

public enum ConnectionType {
	UnKnown (-1),
	Local (0),
	Samba (1),
	Http(2),
	NetWork(3),
	LocalHome(4),
	Ftp(5),
	MediaStore(6);
	
	private final int code;
	
	ConnectionType (int code) {
		this.code = code;
	}
	
	public final int getCode()
	{
		return code;
	}
	
	public static ConnectionType fromCode(int code) {
		for (ConnectionType type : ConnectionType.values()) {
			if(type.code == code) {
				return type;
			}
		}
		return null;
	}
}

package com.lantalia.mediaplayer;

public final class ConnectionInfo
{
	public ConnectionType type;
	public String url;
	public String port;
	public String userId;
	public String password;
	public String charset;
	public boolean activeMode;
	
	public ConnectionInfo() {
		url = "";
		port = "";
		userId = "";
		password = "";
		charset = "";
		activeMode =false;
	}
	
	public ConnectionInfo (ConnectionType type) {
		setAll(type, "", "", "", "", "", false);
	}
	
	public ConnectionInfo (ConnectionType type, String url)	{
		setAll(type, url, "", "", "", "", false);
	}
	
	public ConnectionInfo (ConnectionType type, String url, String userId, String password, String charset) {
		setAll(type, url, "", userId, password, charset, false);
	}
	
	public ConnectionInfo (ConnectionType type, String url, String port, String userId, String password, String charset, boolean activeMode) {
		setAll(type, url, port, userId, password, charset, activeMode);
	}
	
	private void setAll(ConnectionType type, String url, String port, String userId, String password, String charset, boolean activeMode) {
		this.type = type;
		this.url = url;
		this.port = port;
		this.userId = userId;
		this.password = password;
		// A null charset keeps the previous value. From the typed constructors that value is null,
		// because only the no-arg constructor sets "".
		if (charset != null) {
			this.charset = charset;
		}
		this.activeMode =activeMode;
	}
	
	/**
	 * Reads the " | "-separated form written by ConnectionStore.save, with fields in order: type
	 * code, url, port, userId, password, charset, activeMode. Returns false on any failure, and
	 * fields set before the failure keep their new values. Any field value that contains " | "
	 * shifts every later field.
	 */
	public final boolean parse(String string) {
		try {
			int start = 0;
			int end = string.indexOf(" | ", start);
			// 뒤져서 얻어낸 순서대로 setting 해야 한다.
			String temp = string.substring(start, end);
			// An unknown code makes fromCode return null. No exception is thrown, so type can end
			// up null while parse still returns true.
			type = ConnectionType.fromCode(Integer.parseInt(temp.trim()));
			start = end + 3;
			
			end = string.indexOf(" | ", start);
			url = string.substring(start, end);
			start = end + 3;
			
			end = string.indexOf(" | ", start);
			port = string.substring(start, end);
			start = end + 3;
			
			end = string.indexOf(" | ", start);
			userId = string.substring(start, end);
			start = end + 3;
			
			end = string.indexOf(" | ", start);
			password = string.substring(start, end);
			start = end + 3;
			
			end = string.indexOf(" | ", start);
			
			// An older record with no trailing active-mode flag is still accepted: charset runs to the
			// end of the string.
			if(end == -1) {
				charset = string.substring(start);
			} else {
				charset = string.substring(start, end);
				start = end + 3;
				String modeStr = string.substring(start);
				
				// Only the exact text "true" turns active mode on. Anything else leaves the
				// current value, which is false for a fresh instance.
				if(modeStr.equals("true"))
					activeMode = true;
			}
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

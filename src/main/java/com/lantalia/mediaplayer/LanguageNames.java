package com.lantalia.mediaplayer;

import java.util.Locale;

/**
 * Turns a language code from a subtitle track ("en", "eng", "ko", "kor", ...) into the language's
 * name; a code the system does not know is returned as it is.
 */
public final class LanguageNames {

	public static String getName(String code) {
		// The code is trimmed first, so " en" and "en" give the same name.
		String name = new Locale(code.trim()).getDisplayLanguage();
		if (name == null || name.length() == 0) {
			return code;
		}
		return name;
	}

	public static String getDisplayName(String code) {
		return getName(code);
	}
}

/*
 * Tells whether a string is null, empty or only whitespace.
 */
package com.ur.lang;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isNullOrOnlyWhitespace(String s) {
		return s == null || s.trim().isEmpty();
	}
}

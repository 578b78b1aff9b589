package com.ur.lang;

public final class EqualsUtil {
	private EqualsUtil() {
	}

	/**
	 * Two nulls are equal; a null never equals a non-null.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}

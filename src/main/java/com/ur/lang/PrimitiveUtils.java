/*
 * Builds boolean or int arrays of a given length with every element set to one value; a negative
 * length throws NegativeArraySizeException.
 */
package com.ur.lang;

import java.util.Arrays;

public final class PrimitiveUtils {
	private PrimitiveUtils() {
	}

	public static boolean[] initArray(boolean value, int length) {
		boolean[] result = new boolean[length];
		Arrays.fill(result, value);
		return result;
	}

	public static int[] initArray(int value, int length) {
		int[] result = new int[length];
		Arrays.fill(result, value);
		return result;
	}
}

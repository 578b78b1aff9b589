package com.ur.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CollectionUtils {
	private CollectionUtils() {
	}

	/**
	 * Returns the items that pass the predicate, in their order.
	 */
	public static <T> List<T> filter(T[] items, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<>();
		for (T item : items) {
			if (predicate.test(item)) {
				result.add(item);
			}
		}
		return result;
	}
}

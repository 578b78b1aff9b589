package com.ur.util.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the listeners registered per listener type and tells them of events.
 */
public final class EventNotificationService {
	private static final Map<Class<?>, List<Object>> listeners = new HashMap<>();

	private EventNotificationService() {
	}

	public static <T> void addListener(Class<T> type, T listener) {
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	/**
	 * Runs the strategy on every listener registered for the type, in the order they were added.
	 */
	public static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
		for (Object listener : listeners.getOrDefault(type, List.of())) {
			strategy.notify(type.cast(listener));
		}
	}
}

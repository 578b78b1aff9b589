/*
 * Keeps the installation components in a map keyed by class, one per type; setComponent replaces
 * an earlier component of the same class, and getComponent returns null for an absent type.
 */
package com.ur.polyscope.installation;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the installation's components, one per type.
 */
public class Installation implements InstallationComponentLookup {
	private final Map<Class<?>, Object> components = new HashMap<>();

	@Override
	public <T> T getComponent(Class<T> type) {
		return type.cast(components.get(type));
	}

	public <T> void setComponent(Class<T> type, T component) {
		components.put(type, component);
	}
}

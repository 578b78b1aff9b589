package com.ur.lang.resources;

import java.lang.reflect.Proxy;
import java.util.ResourceBundle;

public final class Resources {
	private Resources() {
	}

	/**
	 * Returns the resource interface backed by the bundle of the same name: a @Key method returns
	 * its key's text, and get, contains and getKeys answer from the bundle.
	 */
	public static <T> T create(Class<T> type) {
		ResourceBundle bundle = ResourceBundle.getBundle(type.getName());
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (instance, method, args) -> {
			Key key = method.getAnnotation(Key.class);
			if (key != null) {
				return bundle.getString(key.value());
			}
			switch (method.getName()) {
			case "get":
				return bundle.getString((String) args[0]);
			case "contains":
				return bundle.containsKey((String) args[0]);
			case "getKeys":
				return bundle.keySet();
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
		return type.cast(proxy);
	}
}

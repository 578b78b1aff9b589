/*
 * Delivers one event to one listener, once per listener.
 */
package com.ur.util.event;

public interface NotificationStrategy<T> {
	void notify(T listener);
}

/*
 * A pin that reports whether it can currently be resolved.
 */
package com.ur.polyscope.pin;

public interface ResolvablePin {
	boolean isResolvable();
}

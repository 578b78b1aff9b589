/*
 * An action bound to a pin, identified by its name.
 */
package com.ur.polyscope.pin;

public interface PinAction {
	String name();
}

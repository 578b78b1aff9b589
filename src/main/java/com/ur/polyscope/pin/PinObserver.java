/*
 * Receives a pin's name before and after a rename.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.Pin;

public interface PinObserver {
	void nameChanged(Pin<?> pin, String oldName, String newName);
}

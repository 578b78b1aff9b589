/*
 * A pin that carries an input action and emits its script line.
 */
package com.ur.polyscope.pin;

public interface InputActionPin {
	PinAction getIOPinAction();

	void setIOPinAction(PinAction action);

	String generateInputActionScriptCode();
}

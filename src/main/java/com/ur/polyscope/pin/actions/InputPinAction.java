/*
 * The actions an input pin can trigger; NONE means none.
 */
package com.ur.polyscope.pin.actions;

public enum InputPinAction {
	NONE, START, STOP, PAUSE, FREEDRIVE
}

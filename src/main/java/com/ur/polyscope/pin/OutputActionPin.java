/*
 * Read and write access to a pin's OutputPinAction.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.OutputPinAction;

public interface OutputActionPin {
	public OutputPinAction getOutputAction();
	public void setOutputAction(OutputPinAction action);
}

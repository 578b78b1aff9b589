package com.ur.polyscope.pin.actions;

import com.ur.polyscope.pin.DefaultInputPinAction;
import com.ur.polyscope.pin.PinAction;

public class InputPinActionLookupService {
	/**
	 * Returns the pin action of the input action; NONE gives INPUT_PIN_ACTION_NONE.
	 */
	public PinAction getPinAction(InputPinAction action) {
		if (action == InputPinAction.NONE) {
			return DefaultInputPinAction.INPUT_PIN_ACTION_NONE;
		}
		return new DefaultInputPinAction(action);
	}
}

/*
 * Adapts one InputPinAction constant to PinAction, named by the constant's name. One shared
 * instance stands for NONE.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.InputPinAction;

/**
 * The action of an input pin that one InputPinAction names.
 */
public class DefaultInputPinAction implements PinAction {
	/**
	 * InputPinActionLookupService returns this exact object for NONE, so pins without an action
	 * can be recognised by identity.
	 */
	public static final DefaultInputPinAction INPUT_PIN_ACTION_NONE = new DefaultInputPinAction(InputPinAction.NONE);

	private final InputPinAction inputPinAction;

	public DefaultInputPinAction(InputPinAction inputPinAction) {
		this.inputPinAction = inputPinAction;
	}

	public InputPinAction getInputPinAction() {
		return inputPinAction;
	}

	@Override
	public String name() {
		return inputPinAction.name();
	}
}

/*
 * Boolean general-purpose register that, besides the AbstractRegister value, stores an input
 * action and an output action, both changed through setters that pass through
 * InstallationChangeEventAspect's around advice. The run-state flags (preserve at stop, value at
 * stop, program state mode) are all derived from the output action, so their setters do nothing
 * and callers must use setOutputAction instead. The output action's ordinal becomes the run-state
 * choice written into the script preamble. The input action maps to a freedrive or default script
 * call.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.installation.InstallationChangedEvent;
import com.ur.polyscope.installation.aspect.InstallationChangeEventAspect;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GeneralPurposeBooleanRegister extends AbstractRegister<Boolean> implements InputActionPin, ModifiablePin {
	public static final String SET_GP_BOOLEAN_INPUT_ACTION = "set_gp_boolean_input_action(%s, %s)";
	public static final String SET_RUNSTATE_GP_BOOLEAN_OUTPUT_TO_VALUE = "set_runstate_gp_boolean_output_to_value(%s, %s)";
	/**
	 * Static parts for the two aspect-wrapped setters, filled by ajc$preClinit when the class is
	 * initialized.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	public GeneralPurposeBooleanRegister(int index, Boolean value, boolean isInput) {
		super(index, value, isInput, "b");
	}

	/**
	 * Starts with no input action; the getter returns this field directly.
	 */
	private PinAction inputAction = DefaultInputPinAction.INPUT_PIN_ACTION_NONE;

	@Override
	public PinAction getIOPinAction() {
		return inputAction;
	}
	
	/**
	 * The assignment happens only if the aspect's advice runs closure 1, which calls
	 * setIOPinAction_aroundBody0.
	 */
	@Override
	@InstallationChangedEvent
	public void setIOPinAction(PinAction action) {
		// Woven around advice: the aspect runs setIOPinAction_aroundBody0 through the closure
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, action);
		InstallationChangeEventAspect aspect = InstallationChangeEventAspect.aspectOf();
		Object[] state = new Object[] { this, action, point };
		aspect.aroundAnnotatedMethod(new GeneralPurposeBooleanRegister$AjcClosure1(state).linkClosureAndJoinPoint(69648));
	}
	
	private OutputPinAction outputAction = OutputPinAction.NONE;

	@Override
	public OutputPinAction getOutputAction() {
		return outputAction;
	}

	/**
	 * Same pattern as setIOPinAction, but it runs closure 3 and setOutputAction_aroundBody2.
	 */
	@Override
	@InstallationChangedEvent
	public void setOutputAction(OutputPinAction action) {
		// Woven around advice: the aspect runs setOutputAction_aroundBody2 through the closure
		JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, action);
		InstallationChangeEventAspect aspect = InstallationChangeEventAspect.aspectOf();
		Object[] state = new Object[] { this, action, point };
		aspect.aroundAnnotatedMethod(new GeneralPurposeBooleanRegister$AjcClosure3(state).linkClosureAndJoinPoint(69648));
	}

	@Override
	public String getDefaultName() { 
		return getDefaultName("bool");
	}
	
	@Override
	public String generateInputActionScriptCode() {
		// Emitted for inputs and outputs alike; index 4 with freedrive gives
		// set_gp_boolean_input_action(4, "freedrive").
		boolean isFreeDrive = (getIOPinAction() instanceof DefaultInputPinAction) && (((DefaultInputPinAction)getIOPinAction()).getInputPinAction() == InputPinAction.FREEDRIVE);		
		return String.format(SET_GP_BOOLEAN_INPUT_ACTION, index, isFreeDrive ? "\"freedrive\"" : "\"default\"");
	}
	
	/**
	 * Uses the enum ordinal as the choice, so reordering the OutputPinAction constants changes the
	 * number sent in the script.
	 */
	@Override
	public String generateRunstateDependentChoice() {
		return appendSetOutputRunstateDependentChoice(getOutputAction().ordinal());
	}
		
	@Override
	public String generateGetterScriptCode() {
		return generateGetterScriptCode("boolean");
	}

	@Override
	public String generateSetterScriptCode(String val) {
		return generateSetterScriptCode("boolean", val);
	}

	/**
	 * Always 0, and the setter ignores its argument.
	 */
	@Override
	public int getModificationChoice() {
		return 0;
	}

	@Override
	public void setModificationChoice(int choice) {
	}

	@Override
	public boolean getPreserveStateAtProgramStop() {
		// Inputs always preserve; outputs take the answer from their action.
		return isInput() || getOutputAction().isProgramStatePreservedAtProgramStop();
	}

	@Override
	public void setPreserveStateAtProgramStop(boolean value) {
		// Derived from the output action
	}

	@Override
	public boolean getValueForProgramStop() {
		return getOutputAction().hasProgramStopValue();
	}

	@Override
	public void setValueForProgramStop(boolean value) {
		// Derived from the output action
	}

	@Override
	public boolean isProgramStateModeSupported() {
		return true;
	}

	@Override
	public boolean getProgramStateMode() {
		return getOutputAction().isProgramStateMode();
	}

	@Override
	public void setProgramStateMode(boolean programStateMode) {
		// Derived from the output action
	}

	@Override
	public void generatePreambleScript(ScriptWriter scriptWriter) {
		// Appends the run-state line only when an output action is set; with NONE the writer is
		// left untouched.
		if(getOutputAction() != OutputPinAction.NONE) {
			scriptWriter.appendLine(generateRunstateDependentChoice());
		}
	}
	
	@Override
	public String appendSetOutputRunstateDependentChoice(int choice) {
		return String.format(SET_RUNSTATE_GP_BOOLEAN_OUTPUT_TO_VALUE, index, choice);
	}

	static final void setIOPinAction_aroundBody0(GeneralPurposeBooleanRegister instance, PinAction action,
			JoinPoint point) {
		instance.inputAction = action;
	}

	static final void setOutputAction_aroundBody2(GeneralPurposeBooleanRegister instance, OutputPinAction action,
			JoinPoint point) {
		instance.outputAction = action;
	}

	/**
	 * Builds one static part per wrapped setter, each describing a public void method with one
	 * parameter.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("GeneralPurposeBooleanRegister.java", GeneralPurposeBooleanRegister.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setIOPinAction", "com.ur.polyscope.pin.GeneralPurposeBooleanRegister",
						"com.ur.polyscope.pin.PinAction", "action", "", "void"), 28);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setOutputAction", "com.ur.polyscope.pin.GeneralPurposeBooleanRegister",
						"com.ur.polyscope.pin.actions.OutputPinAction", "action", "", "void"), 39);
	}

}

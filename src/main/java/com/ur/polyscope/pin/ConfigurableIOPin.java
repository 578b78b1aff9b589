/*
 * Models one configurable digital pin, either an input or an output, reading its live value from
 * the latest robot state and building robot script calls to read, write, set input actions and set
 * run-state behaviour. Output settings (program state mode, preserve at stop, value at stop,
 * modification choice) live in arrays from AbstractPin, indexed by the global output ID pin + 12,
 * and each of the three flag setters calls fireInstallationChangedEvent after writing. The output
 * action is derived from those three flags. The assigned and defined names depend on that action
 * unless the name provider claims the pin. Inputs ignore the output setters and report fixed
 * defaults.
 */
package com.ur.polyscope.pin;

import com.ur.lang.resources.Resources;
import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.InstallationChangedEvent;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.aspect.InstallationChangeEventAspect;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.internal.TextResource;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ConfigurableIOPin extends AbstractPin<Byte>
		implements ModifiablePin, InputActionPin {
	public static final String DEFAULT_INPUT_NAME = "config_in";
	public static final String DEFAULT_OUTPUT_NAME = "config_out";
	/**
	 * Added to the local pin to index the shared output arrays, so pin 2 uses slot 14.
	 */
	private static final int PIN_OFFSET = 12;
	/**
	 * Static join point part for setIOPinAction; the static initializer fills it through
	 * ajc$preClinit before any instance can call the setter.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	/**
	 * Sets only the collaborators, so isInput and pin keep the Java defaults false and 0.
	 */
	@Inject
	protected ConfigurableIOPin(ConfigurableName provider, InstallationComponentLookup lookupService) {
		this.provider = provider;
		this.lookupService = lookupService;
	}

	public ConfigurableIOPin(boolean input, int pin, ConfigurableName nameProvider, InstallationComponentLookup lookupService) {
		isInput = input;
		this.pin = pin;
		this.provider = nameProvider;
		this.lookupService = lookupService;
	}
	

	@Override
	public int getGlobalOutputPinID() {
		return pin + PIN_OFFSET;
	}

	/**
	 * Indexes configurableIn or configurableOut of the latest RobotState snapshot by the local
	 * pin, not by the global ID.
	 */
	@Override
	public Byte getValue() {
		if (isInput)
			return RobotState.getLatestRobotState().configurableIn[pin];
		else
			return RobotState.getLatestRobotState().configurableOut[pin];
	}

	@Override
	public String getDefaultName() {
		if (isInput)
			return "config_in[" + pin + "]";
		return "config_out[" + pin + "]";
	}
	
	public String getShortName() {
		if (isInput)
			return "CI[" + pin + "]";
		return "CO[" + pin + "]";
	}

	@Override
	public int getPin() {
		return pin;
	}

	@Override
	public boolean isInput() {
		return isInput;
	}
	
	/**
	 * An unassigned pin falls back to the user-defined name; an assigned one shows the short
	 * function name, which is the provider's name for a named pin or else the output action's
	 * short name.
	 */
	@Override
	public String getDefinedName() {
		return isUnassigned() ? super.getUserDefinedName() : getShortFunctionName();
	}

	/**
	 * Equality and hashing use only isInput and pin; provider and lookupService are transient, so
	 * Java serialization skips them.
	 */
	private boolean isInput;
	private int pin;
	private final transient ConfigurableName provider;
	private final transient InstallationComponentLookup lookupService;
	
	/**
	 * Inputs always report choice 0; outputs read the shared option stored for their global ID.
	 */
	@Override
	public int getModificationChoice() {
		if (this.isInput())
			return 0;
		return AbstractPin.getOutputSignalOption(this.getGlobalOutputPinID());
	}

	@Override
	public void setModificationChoice(int choice) {
		if (!this.isInput())
			this.setOutputSignalOption(choice);
	}

	/**
	 * Inputs report true here, false for value at stop and false for program state mode, so
	 * getOutputAction for an input resolves byValues(false, true, false).
	 */
	@Override
	public boolean getPreserveStateAtProgramStop() {
		if (this.isInput())
			return true;
		return outputPreserveStateAtProgramStop[this.getGlobalOutputPinID()];
	}

	@Override
	public void setPreserveStateAtProgramStop(boolean value) {
		if (!this.isInput()) {
			outputPreserveStateAtProgramStop[this.getGlobalOutputPinID()] = value;
			this.fireInstallationChangedEvent();
		}
	}

	@Override
	public boolean getValueForProgramStop() {
		if (this.isInput())
			return false;
		return lowIfNotPreserveAtProgramStop[this.getGlobalOutputPinID()];
	}

	@Override
	public void setValueForProgramStop(boolean value) {
		if (!this.isInput()) {
			lowIfNotPreserveAtProgramStop[this.getGlobalOutputPinID()] = value;
			this.fireInstallationChangedEvent();
		}
	}
	
	public String getFunctionName() {
		return this.isSafetyOutputPin() ? this.provider.getFunctionName(this) : this.getOutputAction().getLongFunctionName(Resources.create(TextResource.class), true);
	}
	
	public String getShortFunctionName() {
		return this.isSafetyOutputPin() ? this.provider.getShortFunctionName(this) : this.getOutputAction().getShortFunctionName();
	}
	
	/**
	 * A pin named by the provider counts as assigned; otherwise inputs defer to AbstractPin, and
	 * outputs count as assigned only when their derived action is PROGRAM_RUNNING or
	 * CONTINUOUS_PULSE.
	 */
	@Override
	public boolean isUnassigned() {
		if (provider.isNamed(this)) return false;
		if (this.isInput())
			return super.isUnassigned();
		else
			return getOutputAction() != OutputPinAction.PROGRAM_RUNNING && getOutputAction() != OutputPinAction.CONTINUOUS_PULSE;
	}
	
	public boolean isSafetyOutputPin() {
		return provider.isNamed(this);
	}
	
	@Override
	public boolean isProgramStateModeSupported() {
		return true;
	}
	
	@Override
	public boolean getProgramStateMode() {
		return this.isInput() ? false : programStateMode[this.getGlobalOutputPinID()];
	}
	
	@Override
	public void setProgramStateMode(boolean programStateMode) {
		if (!this.isInput()) {
			AbstractPin.programStateMode[this.getGlobalOutputPinID()] = programStateMode;
			this.fireInstallationChangedEvent();
		}
	}
	
	/**
	 * Recomputed on every call from the three stored flags, so it changes as soon as any of their
	 * setters runs.
	 */
	@Override
	public OutputPinAction getOutputAction() {
		return OutputPinAction.byValues(this.getProgramStateMode(), this.getPreserveStateAtProgramStop(), this.getValueForProgramStop());
	}
	
	@Override
	public String generateRunstateDependentChoice() {
		// 0 = preserve, 1 = high, 2 = low, 3 = preserve in program state mode
		int fallbackValue = getPreserveStateAtProgramStop() ? 0 : (getValueForProgramStop() ? 1 : 2);		
		if(fallbackValue == 0 && getProgramStateMode()) {
			fallbackValue = 3;
		}

		// A new writer goes to IOService, and its returned text is joined directly before this
		// pin's call; for pin 2 with fallback 1 the text ends in
		// set_runstate_configurable_digital_output_to_value(2, 1).
		ScriptWriter scriptWriter = new ScriptWriter();
		return this.getIOService().appendSetRunstateOutputs(scriptWriter)
				+ appendSetOutputRunstateDependentChoice(fallbackValue);
	}
	
	/**
	 * Looked up from lookupService on each call instead of being held in a field.
	 */
	private IOService getIOService() {
		return lookupService.getComponent(IOService.class);
	}
	
	@Override
	public String appendSetOutputRunstateDependentChoice(int fallback) {
		return "set_runstate_configurable_digital_output_to_value("+this.getPin()+", "+fallback+")";
	}

	@Override
	public String generateGetterScriptCode() {		
		return this.isInput() ? "get_configurable_digital_in("+pin+")" : "get_configurable_digital_out("+pin+")";
	}

	@Override
	public String generateSetterScriptCode(String state) {
		return this.isInput() ? "set_configurable_digital_in("+pin+", "+state+")" : "set_configurable_digital_out("+pin+", "+state+")";		
	}
			 
	@Override
	public int hashCode() {
		 return new HashCodeBuilder()
		          .append(isInput).append(pin).toHashCode();
	}
	
	/**
	 * Requires the exact class, so a subclass instance never equals a ConfigurableIOPin; it
	 * compares only direction and pin, as hashCode does, so the pin action plays no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
        if (!ConfigurableIOPin.class.equals(obj.getClass())) {
        	return false;
		}
        final ConfigurableIOPin other = (ConfigurableIOPin) obj;
        return new EqualsBuilder()
            .append(this.isInput, other.isInput)
            .append(this.pin, other.pin)
            .isEquals();
	}
	
	private PinAction action = DefaultInputPinAction.INPUT_PIN_ACTION_NONE;

	@Override
	public PinAction getIOPinAction() {
		return action;
	}

	/**
	 * The field changes only when InstallationChangeEventAspect's around advice runs the closure,
	 * which unpacks {this, action, point} and calls setIOPinAction_aroundBody0.
	 */
	@Override
	@InstallationChangedEvent
	public void setIOPinAction(PinAction action) {
		// Woven around advice: the aspect runs setIOPinAction_aroundBody0 through the closure
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, action);
		InstallationChangeEventAspect aspect = InstallationChangeEventAspect.aspectOf();
		Object[] state = new Object[] { this, action, point };
		aspect.aroundAnnotatedMethod(new ConfigurableIOPin$AjcClosure1(state).linkClosureAndJoinPoint(69648));
	}
    
    @Override
	public String generateInputActionScriptCode() {
		// Freedrive is chosen only for a DefaultInputPinAction set to FREEDRIVE; any other action
		// gives "default", so pin 1 with freedrive gives set_configurable_digital_input_action(1,
		// "freedrive"). Outputs return an empty string.
		if (this.isInput()) {
			boolean isFreeDrive = getIOPinAction() instanceof DefaultInputPinAction && ((DefaultInputPinAction)getIOPinAction()).getInputPinAction() == InputPinAction.FREEDRIVE;
			return "set_configurable_digital_input_action(" + pin + ", " + (isFreeDrive ? "\"freedrive\"" : "\"default\"") + ")";
		}
		return "";
	}

	/**
	 * The body of setIOPinAction; it never reads the join point.
	 */
	static final void setIOPinAction_aroundBody0(ConfigurableIOPin instance, PinAction action, JoinPoint point) {
		instance.action = action;
	}

	/**
	 * Builds the method-execution static part for setIOPinAction (public, one PinAction parameter,
	 * void), which each setter call wraps into its join point.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("ConfigurableIOPin.java", ConfigurableIOPin.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setIOPinAction", "com.ur.polyscope.pin.ConfigurableIOPin",
						"com.ur.polyscope.pin.PinAction", "action", "", "void"), 246);
	}

}

/*
 * Represents one analog input or output pin, reading its live value from the latest robot state
 * snapshot by pin number. Output stop settings are written into the inherited static arrays at
 * slot pin + 10, while program state mode and preserve state are read back through the IOService
 * found via the installation lookup. Pins 0 and 1 map to standard I/O script calls and higher pins
 * to tool I/O calls numbered from 0. An input pin claimed for tool communication reports itself as
 * not resolvable.
 */
package com.ur.polyscope.pin;

import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.io.tool.ToolIOSettings;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.CollectionUtils;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An analog input or output pin of the standard or the tool I/O.
 */
public class AnalogIOPin extends AbstractPin<Double> implements ModifiablePin, ResolvablePin {

	public static final int MAX_VOLTAGE = 10;
	public static final int MIN_VOLTAGE = 0;
	public static final int MAX_MILLIAMPS = 20;
	public static final int MIN_MILLIAMPS = 4;
	
	public static final String DEFAULT_INPUT_NAME = "analog_in";
	public static final String DEFAULT_OUTPUT_NAME = "analog_out";

	/**
	 * Puts analog outputs after the other outputs in the shared arrays, e.g. analog output 1 uses
	 * slot 11.
	 */
	private static final int OUTPUT_PIN_OFFSET = 10;

	private boolean isInput;
	private int pin;
	private transient InstallationComponentLookup installationProvider;

	@Override
	public int getGlobalOutputPinID() {
		return pin + OUTPUT_PIN_OFFSET;
	}

	@Inject
	protected AnalogIOPin(InstallationComponentLookup provider) {
		// This constructor leaves isInput false and pin 0.
		installationProvider = provider;
	}

	public AnalogIOPin(final boolean isInput, final int pin, final InstallationComponentLookup provider) {
		this.isInput = isInput;
		this.pin = pin;
		installationProvider = provider;
	}

	@Override
	public Double getValue() {
		if (isInput) {
			// Reads from the most recent robot state; pin must be a valid index into the analog
			// arrays.
			return RobotState.getLatestRobotState().analogIn[pin];
		} else {
			return RobotState.getLatestRobotState().analogOut[pin];
		}
	}

	@Override
	public String getDefaultName() {
		if (isInput) {
			return DEFAULT_INPUT_NAME + "[" + pin + "]";
		} else {
			return DEFAULT_OUTPUT_NAME + "[" + pin + "]";
		}
	}

	public String getShortName() {
		if (isInput) {
			return "AI[" + pin + "]";
		} else {
			return "AO[" + pin + "]";
		}
	}

	/**
	 * @return The signal range of the analog input as reported by the IO service.
	 * Not applicable for outputs or pins from 4 on - the return value is 0.
	 */
	public int getAnalogInputRange() {
		// Only inputs 0 to 3 have a range to query.
		if (!isInput || pin >= 4) {
			return 0;
		}

		return getIOService().getAnalogInputRange(pin);
	}

	/**
	 * @return The signal domain of the analog output as reported by the IO service, never negative.
	 * Not applicable for inputs or pins from 2 on - the return value 0.
	 */
	public int getAnalogOutputDomain() {
		// Only outputs 0 and 1 have a domain to query.
		if (isInput || pin >= 2) {
			return 0;
		}
		int analogOutputDomain = getIOService().getAnalogOutputDomain(pin);
		// A negative domain from the IO service is reported as 0.
		if (analogOutputDomain < 0) {
			analogOutputDomain = 0;
		}
		return analogOutputDomain;

	}

	@Override
	public boolean isInput() {
		return isInput;
	}

	@Override
	public int getPin() {
		return pin;
	}

	@Override
	public int getModificationChoice() {
		if (isInput()) {
			return 0;
		}

		// The choice is looked up at the offset global id, e.g. output 0 reads slot 10.
		return getOutputSignalOption(getGlobalOutputPinID());
	}

	@Override
	public void setModificationChoice(int choice) {
		if (!isInput()) {
			setOutputSignalOption(choice);
		}
	}

	@Override
	public boolean getPreserveStateAtProgramStop() {
		if (isInput()) {
			return true;
		}
		
		return getIOService().getPreserveStateAtProgramStop(getGlobalOutputPinID());
	}

	@Override
	public void setPreserveStateAtProgramStop(boolean selected) {
		if (!isInput()) {
			outputPreserveStateAtProgramStop[getGlobalOutputPinID()] = selected;
			if (selected) {
				// Choosing to preserve also resets the stop value to true, so a later switch back
				// to not preserving starts from choice 1.
				lowIfNotPreserveAtProgramStop[getGlobalOutputPinID()] = true;
			}
			fireInstallationChangedEvent();
		}
	}

	@Override
	public boolean getValueForProgramStop() {
		if (isInput()) {
			return false;
		}
		return lowIfNotPreserveAtProgramStop[getGlobalOutputPinID()];
	}

	@Override
	public void setValueForProgramStop(boolean b) {
		if (!isInput()) {
			lowIfNotPreserveAtProgramStop[getGlobalOutputPinID()] = b;
			fireInstallationChangedEvent();
		}
	}

	@Override
	public String generateRunstateDependentChoice() {
		// map the persisted stop settings to the runstate choice:
		// 0 preserve, 1 / 2 stop value, 3 preserve with program state mode
		int stopValueIX = getPreserveStateAtProgramStop() ? 0 : (getValueForProgramStop()) ? 1 : 2;
		// Choice 3 replaces 0 only when the state is preserved and program state mode is on; e.g.
		// no preserve with stop value false gives 2.
		if (stopValueIX == 0 && getProgramStateMode()) {
			stopValueIX = 3;
		}

		String runstateSetToChoice = appendSetOutputRunstateDependentChoice(stopValueIX);
		// The IO service's runstate output script comes first, followed by this pin's call built
		// from the chosen index.
		return getIOService().appendSetRunstateOutputs(new ScriptWriter()) + runstateSetToChoice;

	}

	@Override
	public boolean isProgramStateModeSupported() {
		return true;
	}

	@Override
	public boolean getProgramStateMode() {
		return isInput() ? false : getIOService().getProgramStateMode(getGlobalOutputPinID());
	}

	@Override
	public void setProgramStateMode(boolean value) {
		if (!isInput()) {
			programStateMode[getGlobalOutputPinID()] = value;
			fireInstallationChangedEvent();
		}
	}

	public boolean isAssignedForToolComm() {
		// The filter keeps this pin only when the predicate built from the tool communication
		// enabled flag accepts it, so a non-empty result means the pin is not assigned.
		if (!CollectionUtils.filter(new AnalogIOPin[]{this}, getIOService().getToolCommEnabledPredicate(installationProvider.getComponent(ToolIOSettings.class).getToolCommInfo().isEnabled()))
				.isEmpty()) {
			return false;
		}
		return true;
	}

	private IOService getIOService() {
		return installationProvider.getComponent(IOService.class);
	}

	@Override
	public String generateGetterScriptCode() {

		// Pins 2 and above are tool I/O, renumbered from 0, e.g. input pin 3 gives
		// get_tool_analog_in(1).
		if (pin > 1) {
			if (isInput()) {
				return "get_tool_analog_in(" + (pin - 2) + ")";
			}
			// this is a tool io analog output
			return "get_tool_analog_out(" + (pin - 2) + ")";
		}
		// this is a standard io analog input
		if (isInput()) {
			return "get_standard_analog_in(" + pin + ")";
		}
		// standard io analog output
		return "get_standard_analog_out(" + pin + ")";
	}

	@Override
	public String generateSetterScriptCode(String value) {
		if (pin > 1) {
			if (isInput()) {
				return "set_tool_analog_in(" + (pin - 2) + ", " + value + ")";
			}
			// this is a tool io analog output
			return "set_tool_analog_out(" + (pin - 2) + ", " + value + ")";
		}
		// this is a standard io analog input
		if (isInput()) {
			return "set_standard_analog_in(" + pin + ", " + value + ")";
		}

		// standard io analog output
		return "set_standard_analog_out(" + pin + ", " + value + ")";
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal pins share a hash code.
		return new HashCodeBuilder().append(isInput).append(pin).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact class, so no subclass instance is ever equal to an AnalogIOPin; the
		// installation lookup is not compared.
		if (obj != null && AnalogIOPin.class.equals(obj.getClass())) {
			AnalogIOPin other = (AnalogIOPin) obj;
			return new EqualsBuilder().append(isInput, other.isInput).append(pin, other.pin).isEquals();
		}

		return false;
	}
	
	@Override
	public String appendSetOutputRunstateDependentChoice(int stopValueIX) {
		// Uses the local pin number, not the offset global id, e.g. output 1 with choice 2 gives
		// set_runstate_standard_analog_output_to_value(1, 2).
		return "set_runstate_standard_analog_output_to_value(" + getPin() + ", " + stopValueIX + ")";
	}

	@Override
	public boolean isResolvable() {
		// Outputs always resolve; an input fails only when it is claimed for tool communication.
		if(isInput() && isAssignedForToolComm()) {
			return false;
		}
		
		return true;
	}

}

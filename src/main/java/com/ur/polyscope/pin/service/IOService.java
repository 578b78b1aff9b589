/*
 * Creates every robot I/O pin once, in the constructor, and holds them in fixed arrays indexed by
 * pin number: eight of each standard and configurable digital kind, and two of each tool and
 * analog kind. It also holds the analog input range and output domain arrays, which pins read
 * through this service. Program-stop output state is not stored here; it is read from static
 * AbstractPin arrays by global output id, so every IOService in one JVM shares it.
 */
package com.ur.polyscope.pin.service;

import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.pin.AbstractPin;
import com.ur.polyscope.pin.AnalogIOPin;
import com.ur.polyscope.pin.ConfigurableIOPin;
import com.ur.polyscope.pin.ConfigurableName;
import com.ur.polyscope.pin.StandardIOPin;
import com.ur.polyscope.pin.ToolIOPin;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Creates and holds every pin of the robot, in pin order, and the analog input ranges and output
 * domains.
 */
public class IOService {
	private final StandardIOPin[] standardDigitalInputPins = new StandardIOPin[8];
	private final StandardIOPin[] standardDigitalOutputPins = new StandardIOPin[8];
	private final ConfigurableIOPin[] configurableDigitalInputPins = new ConfigurableIOPin[8];
	private final ConfigurableIOPin[] configurableDigitalOutputPins = new ConfigurableIOPin[8];
	private final ToolIOPin[] toolDigitalInputPins = new ToolIOPin[2];
	private final ToolIOPin[] toolDigitalOutputPins = new ToolIOPin[2];
	private final AnalogIOPin[] standardAnalogInputPins = new AnalogIOPin[2];
	private final AnalogIOPin[] standardAnalogOutputPins = new AnalogIOPin[2];
	private final AnalogIOPin[] toolAnalogInputPins = new AnalogIOPin[2];

	/**
	 * One entry per analog input 0-3 (tool analog inputs at 2 and 3) and per analog output 0-1.
	 */
	private int[] analogInputRange = new int[4];
	/**
	 * Like analogInputRange, not final: the setters replace the whole array.
	 */
	private int[] analogOutputDomain = new int[2];

	/**
	 * Standard pins receive this service itself. Configurable pins receive the naming and the
	 * installation lookup, tool pins the lookup and the ToolIOPinService, and analog pins only the
	 * lookup. Every slot of every array is filled here.
	 */
	public IOService(InstallationComponentLookup installation, ConfigurableName configurableName, ToolIOPinService toolIOPinService) {
		for (int i = 0; i < 8; i++) {
			standardDigitalInputPins[i] = new StandardIOPin(true, i, this);
			standardDigitalOutputPins[i] = new StandardIOPin(false, i, this);
			configurableDigitalInputPins[i] = new ConfigurableIOPin(true, i, configurableName, installation);
			configurableDigitalOutputPins[i] = new ConfigurableIOPin(false, i, configurableName, installation);
		}
		for (int i = 0; i < 2; i++) {
			toolDigitalInputPins[i] = new ToolIOPin(true, i, installation, toolIOPinService);
			toolDigitalOutputPins[i] = new ToolIOPin(false, i, installation, toolIOPinService);
			standardAnalogInputPins[i] = new AnalogIOPin(true, i, installation);
			standardAnalogOutputPins[i] = new AnalogIOPin(false, i, installation);
			// Tool analog inputs are numbered 2 and 3, matching RobotState.analogIn and
			// analogInputRange, although they sit at array indices 0 and 1;
			// getToolAnalogInputPins()[1] is analog input 3.
			toolAnalogInputPins[i] = new AnalogIOPin(true, i + 2, installation);
		}
	}

	/**
	 * The getters return the live arrays, not copies, so writing into one replaces a pin for every
	 * caller.
	 */
	public StandardIOPin[] getStandardDigitalInputPins() {
		return standardDigitalInputPins;
	}

	public StandardIOPin[] getStandardDigitalOutputPins() {
		return standardDigitalOutputPins;
	}

	public ConfigurableIOPin[] getConfigurableDigitalInputPins() {
		return configurableDigitalInputPins;
	}

	public ConfigurableIOPin[] getConfigurableDigitalOutputPins() {
		return configurableDigitalOutputPins;
	}

	public ToolIOPin[] getToolDigitalInputPins() {
		return toolDigitalInputPins;
	}

	public ToolIOPin[] getToolDigitalOutputPins() {
		return toolDigitalOutputPins;
	}

	public AnalogIOPin[] getStandardAnalogInputPins() {
		return standardAnalogInputPins;
	}

	public AnalogIOPin[] getStandardAnalogOutputPins() {
		return standardAnalogOutputPins;
	}

	public AnalogIOPin[] getToolAnalogInputPins() {
		return toolAnalogInputPins;
	}

	/**
	 * The argument indexes the array directly: tool analog input 0 reads entry 2, and a pin
	 * outside the array's bounds throws ArrayIndexOutOfBoundsException.
	 */
	public int getAnalogInputRange(int pin) {
		return analogInputRange[pin];
	}

	/**
	 * Returns the live array; a caller's writes change the ranges.
	 */
	public int[] getAnalogInputRange() {
		return analogInputRange;
	}

	/**
	 * Stores the caller's array, not a copy, and does not check its length;
	 * getAnalogInputRange(pin) throws for any pin past the end of a shorter array.
	 */
	public void setAnalogInputRange(int[] analogInputRange) {
		this.analogInputRange = analogInputRange;
	}

	public int getAnalogOutputDomain(int pin) {
		return analogOutputDomain[pin];
	}

	public int[] getAnalogOutputDomain() {
		return analogOutputDomain;
	}

	public void setAnalogOutputDomain(int[] analogOutputDomain) {
		this.analogOutputDomain = analogOutputDomain;
	}

	/**
	 * globalOutputPinId indexes the static AbstractPin array. Ids run through standard outputs
	 * 0-7, tool outputs 8-9, analog outputs 10-11 and configurable outputs 12-19.
	 */
	public boolean getPreserveStateAtProgramStop(int globalOutputPinId) {
		return AbstractPin.getOutputPreserveStateAtProgramStop()[globalOutputPinId];
	}

	public boolean getProgramStateMode(int globalOutputPinId) {
		return AbstractPin.getProgramStateModes()[globalOutputPinId];
	}

	/**
	 * While tool communication is on, the tool analog inputs are taken by it and do not pass.
	 */
	public Predicate<Pin<?>> getToolCommEnabledPredicate(boolean toolCommEnabled) {
		// With tool communication off, every pin passes. With it on, only the two tool analog
		// inputs fail; contains compares by equals against this service's own pins.
		return pin -> !toolCommEnabled || !Arrays.asList(toolAnalogInputPins).contains(pin);
	}

	/**
	 * Every output pin appends its runstate line, in global output id order: standard, tool,
	 * analog, configurable.
	 */
	public String appendSetRunstateOutputs(ScriptWriter writer) {
		// Lines come out in global output id order, so analog output 0 follows the 8 standard and
		// 2 tool outputs at id 10. A pin with no runstate line adds nothing.
		for (AbstractPin<?>[] outputs : new AbstractPin<?>[][] { standardDigitalOutputPins, toolDigitalOutputPins,
				standardAnalogOutputPins, configurableDigitalOutputPins }) {
			for (AbstractPin<?> output : outputs) {
				output.generatePreambleScript(writer);
			}
		}
		// Returns all of the writer's text, including anything it held before this call.
		return writer.toString();
	}
}

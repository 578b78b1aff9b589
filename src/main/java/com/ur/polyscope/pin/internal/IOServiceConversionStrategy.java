/*
 * Saves and restores the IO configuration: user-defined pin names for each pin group, input pin
 * actions, output signal options, and the analog input range and output domain. marshal writes one
 * value-array node per group, then lets each injected PersistIOPart write its own nodes. unmarshal
 * walks the child nodes and applies the ones it recognizes to the injected IOService's pins and to
 * the installation's IOService component. It also offers every node to each part that reports it
 * can read it. Saved arrays are matched to pins by index.
 */
package com.ur.polyscope.pin.internal;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.pin.AbstractPin;
import com.ur.polyscope.pin.DefaultInputPinAction;
import com.ur.polyscope.pin.InputActionPin;
import com.ur.polyscope.pin.PersistIOPart;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.InputPinActionLookupService;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class IOServiceConversionStrategy extends ConversionStrategyTemplate<IOService> {

	private static final String DIGITAL_INPUT_NAMES = "DigitalInputNames";
	private static final String DIGITAL_OUTPUT_NAMES = "DigitalOutputNames";
	private static final String DIGITAL_INPUT_ACTIONS = "DigitalInputActions";

	private static final String TOOL_DIGITAL_INPUT_NAMES = "ToolDigitalInputNames";
	private static final String TOOL_DIGITAL_OUTPUT_NAMES = "ToolDigitalOutputNames";
	private static final String TOOL_DIGITAL_INPUT_ACTIONS = "ToolDigitalInputActions";
	private static final String TOOL_ANALOG_INPUT_NAMES = "ToolAnalogInputNames";

	private static final String ANALOG_INPUT_NAMES = "AnalogInputNames";
	private static final String ANALOG_OUTPUT_NAMES = "AnalogOutputNames";

	private static final String CONFIGURABLE_INPUT_NAMES = "ConfigurableInputNames";
	private static final String CONFIGURABLE_OUTPUT_NAMES = "ConfigurableOutputNames";
	private static final String CONFIGURABLE_INPUT_ACTIONS = "ConfigurableInputActions";

	private static final String OUTPUT_SIGNAL_OPTIONS = "outputSignalOptions";
	private static final String ANALOG_INPUT_RANGE = "analogInputRange";
	private static final String ANALOG_OUTPUT_DOMAIN = "analogOutputDomain";

	/**
	 * Copied into a HashSet at construction, so the order in which parts marshal and unmarshal is
	 * not fixed by the order of the injected set.
	 */
	private final Set<PersistIOPart> ioConversionParts;
	private final Installation installation;
	private final IOService ioService;
	private final InputPinActionLookupService inputPinActionLookupService;

	@Inject
	public IOServiceConversionStrategy(Set<PersistIOPart> ioConversionParts,
			Installation installation,
			IOService ioService,
			InputPinActionLookupService inputPinActionLookupService) {
		super(IOService.class);
		this.ioConversionParts = new HashSet<>(ioConversionParts);
		this.installation = installation;
		this.ioService = ioService;
		this.inputPinActionLookupService = inputPinActionLookupService;
	}

	@Override
	public void marshal(IOService toMarshal, PersistWriter writer) {

		writer.createNodeWithValueAttribute(DIGITAL_INPUT_NAMES, getUserDefinedNames(ioService.getStandardDigitalInputPins()));
		writer.createNodeWithValueAttribute(DIGITAL_OUTPUT_NAMES, getUserDefinedNames(ioService.getStandardDigitalOutputPins()));

		writer.createNodeWithValueAttribute(TOOL_DIGITAL_INPUT_NAMES, getUserDefinedNames(ioService.getToolDigitalInputPins()));
		writer.createNodeWithValueAttribute(TOOL_DIGITAL_OUTPUT_NAMES, getUserDefinedNames(ioService.getToolDigitalOutputPins()));
		writer.createNodeWithValueAttribute(TOOL_ANALOG_INPUT_NAMES, getUserDefinedNames(ioService.getToolAnalogInputPins()));

		writer.createNodeWithValueAttribute(ANALOG_INPUT_NAMES, getUserDefinedNames(ioService.getStandardAnalogInputPins()));
		writer.createNodeWithValueAttribute(ANALOG_OUTPUT_NAMES, getUserDefinedNames(ioService.getStandardAnalogOutputPins()));

		writer.createNodeWithValueAttribute(CONFIGURABLE_INPUT_NAMES, getUserDefinedNames(ioService.getConfigurableDigitalInputPins()));
		writer.createNodeWithValueAttribute(CONFIGURABLE_OUTPUT_NAMES, getUserDefinedNames(ioService.getConfigurableDigitalOutputPins()));

		// Output signal options come from a static accessor on AbstractPin rather than from any
		// pin group, so they are written once.
		writer.createNodeWithValueAttribute(OUTPUT_SIGNAL_OPTIONS, AbstractPin.getOutputSignalOptions());

		// Range and domain are taken from the installation's IOService component, and unmarshal
		// writes them back to that same component.
		writer.createNodeWithValueAttribute(ANALOG_INPUT_RANGE,
				installation.getComponent(IOService.class).getAnalogInputRange());
		writer.createNodeWithValueAttribute(ANALOG_OUTPUT_DOMAIN,
				installation.getComponent(IOService.class).getAnalogOutputDomain());

		// Only the standard, tool and configurable digital input groups carry actions. Each action
		// array lines up index by index with the name array of the same group.
		writer.createNodeWithValueAttribute(DIGITAL_INPUT_ACTIONS, writeInputPinActions(ioService.getStandardDigitalInputPins()));
		writer.createNodeWithValueAttribute(TOOL_DIGITAL_INPUT_ACTIONS, writeInputPinActions(ioService.getToolDigitalInputPins()));
		writer.createNodeWithValueAttribute(CONFIGURABLE_INPUT_ACTIONS, writeInputPinActions(ioService.getConfigurableDigitalInputPins()));

		for (PersistIOPart each : ioConversionParts) {
			each.marshal(toMarshal, installation, writer);
		}
		
	}

	/**
	 * Builds one action name per pin, so the array length always equals the pin count. A pin keeps
	 * its own action name only when it is an InputActionPin whose action is a
	 * DefaultInputPinAction; every other pin is recorded as InputPinAction.NONE.
	 */
	private String[] writeInputPinActions(Pin<?>[] pins) {
		String[] result = new String[pins.length];
		for (int i = 0; i < pins.length; i++) {
			if (pins[i] instanceof InputActionPin && ((InputActionPin)pins[i]).getIOPinAction() instanceof DefaultInputPinAction) {
				InputActionPin ioPin = (InputActionPin)pins[i];
				result[i] = ioPin.getIOPinAction().name();
			} else {
				result[i] = InputPinAction.NONE.name();
			}
		}
		return result;
	}

	@Override
	public IOService unmarshal(PersistReader reader) {

		// Each child node is entered, matched by name against the known keys, and left again.
		// Because the keys are distinct, at most one branch across the separate if chains fires
		// per node, and nodes with unknown names pass through them untouched.
		while (reader.hasMoreNodes()) {
			reader.moveToChildNode();

			if (reader.isNode(DIGITAL_INPUT_NAMES)) {
				setUserDefinedNames(ioService.getStandardDigitalInputPins(), reader.getStringValueArray());
			} else if (reader.isNode(DIGITAL_OUTPUT_NAMES)) {
				setUserDefinedNames(ioService.getStandardDigitalOutputPins(), reader.getStringValueArray());
			} else if (reader.isNode(DIGITAL_INPUT_ACTIONS)) {
				readPinActions(ioService.getStandardDigitalInputPins(), reader.getStringValueArray());
			} else if (reader.isNode(TOOL_DIGITAL_INPUT_ACTIONS)) {
				readPinActions(ioService.getToolDigitalInputPins(), reader.getStringValueArray());
			} else if (reader.isNode(CONFIGURABLE_INPUT_ACTIONS)) {
				readPinActions(ioService.getConfigurableDigitalInputPins(), reader.getStringValueArray());
			}

			if (reader.isNode(TOOL_DIGITAL_INPUT_NAMES)) {
				setUserDefinedNames(ioService.getToolDigitalInputPins(), reader.getStringValueArray());
			} else if (reader.isNode(TOOL_DIGITAL_OUTPUT_NAMES)) {
				setUserDefinedNames(ioService.getToolDigitalOutputPins(), reader.getStringValueArray());
			} else if (reader.isNode(TOOL_ANALOG_INPUT_NAMES)) {
				setUserDefinedNames(ioService.getToolAnalogInputPins(), reader.getStringValueArray());
			}

			if (reader.isNode(ANALOG_INPUT_NAMES)) {
				setUserDefinedNames(ioService.getStandardAnalogInputPins(), reader.getStringValueArray());
			} else if (reader.isNode(ANALOG_OUTPUT_NAMES)) {
				setUserDefinedNames(ioService.getStandardAnalogOutputPins(), reader.getStringValueArray());
			}

			if (reader.isNode(CONFIGURABLE_INPUT_NAMES)) {
				setUserDefinedNames(ioService.getConfigurableDigitalInputPins(), reader.getStringValueArray());
			} else if (reader.isNode(CONFIGURABLE_OUTPUT_NAMES)) {
				setUserDefinedNames(ioService.getConfigurableDigitalOutputPins(), reader.getStringValueArray());
			}

			if (reader.isNode(OUTPUT_SIGNAL_OPTIONS)) {
				AbstractPin.setOutputSignalOptions(reader.getIntegerArrayValueAttribute());
			} else if (reader.isNode(ANALOG_INPUT_RANGE)) {
				installation.getComponent(IOService.class).setAnalogInputRange(reader.getIntegerArrayValueAttribute());
			} else if (reader.isNode(ANALOG_OUTPUT_DOMAIN)) {
				installation.getComponent(IOService.class).setAnalogOutputDomain(reader.getIntegerArrayValueAttribute());
			}

			// Every node, recognized above or not, is also offered to each part, which decides
			// through canUnmarshal whether to read it.
			for (PersistIOPart each : ioConversionParts) {
				if (each.canUnmarshal(reader)) {
					each.unmarshal(installation, reader);
				}
			}
			// Balances the moveToChildNode at the top of the loop, so each pass starts from the
			// same parent level.
			reader.moveToParentNode();
		}
		
		// The injected IOService instance is updated in place and returned; no new service is
		// built.
		return ioService;
	}
	
	/**
	 * Only the first min(pins, names) entries are applied: for example, 8 pins and 10 stored names
	 * set 8 actions and ignore the rest. Pins that are not InputActionPin are skipped.
	 * Enum.valueOf throws IllegalArgumentException for a name that is not an InputPinAction
	 * constant, and the lookup service turns each constant into the pin action object.
	 */
	private void readPinActions(Pin<?>[] pins, String[] actionNames) {
		int length = Math.min(pins.length, actionNames.length);
		for (int i = 0; i < length; i++) {
			if (!(pins[i] instanceof InputActionPin)) {
				continue;
			}
			InputActionPin ioPin = (InputActionPin)pins[i];
			ioPin.setIOPinAction(inputPinActionLookupService.getPinAction(Enum.valueOf(InputPinAction.class, actionNames[i])));
		}
	}

	/**
	 * Index i of the result is the user-defined name of pin i, which is the layout
	 * setUserDefinedNames expects on reading.
	 */
	private String[] getUserDefinedNames(Pin<?>[] pins) {
		String[] result = new String[pins.length];
		for (int i = 0; i < pins.length; i++) {
			result[i] = pins[i].getUserDefinedName();
		}
		return result;
	}

	/**
	 * As in readPinActions, a saved array longer or shorter than the current pin group is applied
	 * only up to the shorter length, so any extra pins keep their current names.
	 */
	private void setUserDefinedNames(Pin<?>[] pins, String[] names) {
		int length = Math.min(pins.length, names.length);
		for (int i = 0; i < length; i++) {
			pins[i].setName(names[i]);
		}
	}
}

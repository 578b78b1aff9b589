/*
 * Drives the I/O model end to end from one main method. It builds an installation whose IOService
 * and tool pins share one ToolIOSettings, registers global listeners and publishes one RobotState
 * snapshot. It then names pins, sets output and input actions, and prints each pin's values and
 * generated script. Finally it saves the IOService to XML and loads that XML into a second, fresh
 * installation. The order of these steps matters: listeners go in before the setters that notify
 * them, the snapshot is published before any value is read, and each XStream is built only after
 * its installation holds an IOService.
 */
import com.thoughtworks.xstream.XStream;
import com.ur.lang.resources.Resources;
import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.io.tool.ToolIOSettings;
import com.ur.polyscope.pin.AbstractPin;
import com.ur.polyscope.pin.ConfigurableIOPin;
import com.ur.polyscope.pin.ConfigurableName;
import com.ur.polyscope.pin.GeneralPurposeBooleanRegister;
import com.ur.polyscope.pin.GeneralPurposeFloatRegister;
import com.ur.polyscope.pin.GeneralPurposeIntRegister;
import com.ur.polyscope.pin.PinObserver;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.InputPinActionLookupService;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.internal.IOServiceConversionStrategy;
import com.ur.polyscope.pin.internal.TextResource;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.util.event.EventNotificationService;

import java.util.Set;

/**
 * Composes the I/O model as a caller does: an installation with the tool settings and the I/O
 * service, listeners, one robot state snapshot, some settings, their script, and a save and load.
 */
public class IOSetupExample {
	/** The safety configuration's naming: configurable input 0 serves an emergency stop. */
	static class SafetyNames implements ConfigurableName {
		/**
		 * Claims only configurable input 0; configurable output 0 fails because isInput is false
		 * there, and every other pin number fails the == 0 test.
		 */
		public boolean isNamed(ConfigurableIOPin pin) {
			return pin.isInput() && pin.getPin() == 0;
		}

		/**
		 * Returns the same text whatever pin is passed; the pin argument is not consulted.
		 */
		public String getFunctionName(ConfigurableIOPin pin) {
			return "Emergency stop";
		}

		/**
		 * Like getFunctionName, the short name ignores the pin.
		 */
		public String getShortFunctionName(ConfigurableIOPin pin) {
			return "E-stop";
		}
	}

	/**
	 * The same ToolIOSettings object is both the installation component and the IOService's
	 * ToolIOPinService, so a later setPoweredPin on it is seen by the tool pins too.
	 */
	static Installation newInstallation(ToolIOSettings toolSettings) {
		Installation installation = new Installation();
		installation.setComponent(ToolIOSettings.class, toolSettings);
		// IOService hands this installation to its configurable, tool and analog pins as their
		// component lookup, so the installation must exist before the service is built.
		installation.setComponent(IOService.class, new IOService(installation, new SafetyNames(), toolSettings));
		return installation;
	}

	/**
	 * Builds a new XStream for each installation because the converter is bound to that
	 * installation's IOService; call it only after newInstallation has stored the service.
	 */
	static XStream newXStream(Installation installation) {
		XStream xstream = new XStream();
		// XStream's type permissions reject unlisted classes on load, so IOService is allowed
		// explicitly.
		xstream.allowTypes(new Class[] { IOService.class });
		// Gives the XML root element the name IOService instead of the full class name.
		xstream.alias("IOService", IOService.class);
		// Set.of() means no extra PersistIOPart writes or reads nodes of its own.
		xstream.registerConverter(new IOServiceConversionStrategy(Set.of(), installation,
				installation.getComponent(IOService.class), new InputPinActionLookupService()));
		return xstream;
	}

	public static void main(String[] args) {
		ToolIOSettings toolSettings = new ToolIOSettings();
		Installation installation = newInstallation(toolSettings);
		// newInstallation stored the service under IOService.class, so this lookup finds it
		// instead of returning null.
		IOService io = installation.getComponent(IOService.class);

		// Listeners live in a static map in EventNotificationService and are never removed here,
		// so they stay registered for the rest of the run.
		EventNotificationService.addListener(InstallationStateListener.class, () -> System.out.println("  installation modified"));
		EventNotificationService.addListener(PinObserver.class,
				(pin, oldName, newName) -> System.out.println("  renamed " + oldName + " -> " + newName));

		// Unset entries stay 0, so only these three positions read as non-zero.
		RobotState state = new RobotState();
		state.digitalIn[2] = 1;
		state.toolOut[1] = 1;
		state.analogIn[0] = 4.5;
		// Pins read the latest published snapshot, so it must be published before the value loop;
		// analogIn[0] is standard analog input 0.
		RobotState.setLatestRobotState(state);

		System.out.println("Naming and settings:");
		// With both listeners registered, each rename is expected to report the installation
		// change and the old and new name.
		io.getStandardDigitalInputPins()[2].setName("Part present");
		io.getStandardDigitalOutputPins()[1].setName("Gripper");
		// Index 1 is the same pin renamed to Gripper just above, which is why its runstate script
		// is printed later under that name.
		io.getStandardDigitalOutputPins()[1].setOutputAction(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED);
		io.getConfigurableDigitalOutputPins()[3].setOutputAction(OutputPinAction.PROGRAM_RUNNING);
		// An analog output gets a program-stop action too; its value is a Double, which later
		// selects the analog wording of the action name.
		io.getStandardAnalogOutputPins()[0].setOutputAction(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED);
		// The lookup returns a new DefaultInputPinAction for FREEDRIVE; only NONE yields the
		// shared instance.
		io.getConfigurableDigitalInputPins()[4].setIOPinAction(new InputPinActionLookupService().getPinAction(InputPinAction.FREEDRIVE));
		// IOService keeps this array itself: entries 0 and 1 are the standard analog inputs and
		// entries 2 and 3 the tool analog inputs, so the loaded range of 0 should print 1.
		io.setAnalogInputRange(new int[] { 1, 0, 2, 0 });
		// Power is switched on before the tool output's action is set and before any action is
		// read back, so what is printed reflects the powered mode.
		toolSettings.setPoweredPin(true);
		io.getToolDigitalOutputPins()[1].setOutputAction(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED);
		// Arguments are register number, value and input flag: false makes this output boolean
		// register 5, holding true.
		GeneralPurposeBooleanRegister flag = new GeneralPurposeBooleanRegister(5, true, false);
		flag.setOutputAction(OutputPinAction.PROGRAM_RUNNING);
		// Int input register 3 holds 42; float output register 1 holds 0.5.
		Pin<?>[] registers = { flag, new GeneralPurposeIntRegister(3, 42, true), new GeneralPurposeFloatRegister(1, 0.5, false) };

		System.out.println("Pins:");
		// Mixes standard, analog, tool and configurable pins with the three registers;
		// configurable input 0 is the pin SafetyNames claims.
		for (Pin<?> pin : new Pin<?>[] { io.getStandardDigitalInputPins()[2], io.getStandardAnalogInputPins()[0],
				io.getToolDigitalOutputPins()[1], io.getConfigurableDigitalInputPins()[0], registers[0], registers[1], registers[2] }) {
			// Setter script is generated even for input pins; the text "1" is put into the call as
			// given.
			System.out.println("  " + pin.getDisplayName() + " (defined: " + pin.getDefinedName() + ") = " + pin.getValue()
					+ " " + pin.getValueType() + "; " + pin.generateGetterScriptCode() + "; " + pin.generateSetterScriptCode("1"));
		}

		// Loads the resource bundle named after TextResource; ResourceBundle.getBundle throws
		// MissingResourceException if there is none.
		TextResource texts = Resources.create(TextResource.class);
		System.out.println("Output actions:");
		// Only pins that were given an output action above, plus the flag register.
		for (AbstractPin<?> pin : new AbstractPin<?>[] { io.getStandardDigitalOutputPins()[1], io.getConfigurableDigitalOutputPins()[3],
				io.getToolDigitalOutputPins()[1], io.getStandardAnalogOutputPins()[0], flag }) {
			OutputPinAction action = pin.getOutputAction();
			// A fresh writer per pin, so each printed runstate holds only that pin's line, or
			// nothing if the pin writes none.
			ScriptWriter preamble = new ScriptWriter();
			pin.generatePreambleScript(preamble);
			// Byte and Boolean values pass true and get the digital wording; Double values pass
			// false, so the analog output gets the analog wording (for LOW_WHEN_PROGRAM_STOPPED
			// that is "Min when program not running" instead of "Low ...").
			System.out.println("  " + pin.getName() + ": " + action + " \"" + action.getLongFunctionName(texts, !(pin.getValue() instanceof Double))
					+ "\" unassigned=" + pin.isUnassigned() + " runstate: " + preamble.toString().trim());
		}
		// The result does not end in a newline, so one is added here.
		System.out.print("Runstate script of Gripper:\n" + io.getStandardDigitalOutputPins()[1].generateRunstateDependentChoice() + "\n");
		// Follows the pattern set_configurable_digital_input_action(4, "freedrive") for
		// configurable input 4 with FREEDRIVE.
		System.out.println("Input action: " + io.getConfigurableDigitalInputPins()[4].generateInputActionScriptCode());

		// The converter's canConvert matches IOService exactly, so it marshals the whole service.
		String xml = newXStream(installation).toXML(io);
		System.out.println("Saved:\n" + xml);

		// The converter is bound to the fresh installation's own IOService, and loading fills that
		// service, so the returned object is that same instance.
		IOService loaded = (IOService) newXStream(newInstallation(new ToolIOSettings())).fromXML(xml);
		// The name and input action come from the XML; getIOPinAction().name() gives the enum
		// constant's name, here FREEDRIVE.
		System.out.println("Loaded: " + loaded.getStandardDigitalInputPins()[2].getName() + ", "
				+ loaded.getConfigurableDigitalInputPins()[4].getIOPinAction().name() + ", analog input range of 0: "
				+ loaded.getAnalogInputRange(0));
	}
}

/*
 * Exercises the I/O model through IOSetup, which supplies an installation, its IOService, the tool
 * settings, an XStream factory and a list of recorded events. Each test changes pins or settings
 * and checks names, live values, output and input actions, generated script, resolvability, text
 * resources and the XML round trip. Some state is static and outlives a test: the latest
 * RobotState, the listeners in EventNotificationService, and AbstractPin's program-stop arrays,
 * which re_initialize_for_tests resets.
 */
package com.ur.polyscope.pin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.lang.resources.Resources;
import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.InputPinActionLookupService;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.internal.TextResource;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.IOServiceType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One test for each thing the I/O model does.
 */
class IOModelTest {
	/**
	 * JUnit creates a new test instance per test method, so each test gets its own IOSetup and
	 * events list.
	 */
	private final IOSetup setup = new IOSetup();
	private final IOService io = setup.io;
	/**
	 * One FREEDRIVE object reused throughout, so assertSame can check that a pin keeps the exact
	 * object it was given.
	 */
	private final PinAction freedrive = new InputPinActionLookupService().getPinAction(InputPinAction.FREEDRIVE);

	/**
	 * The default name is the script form digital_out[2]; a rename is expected to record the
	 * installation change before the rename event.
	 */
	@Test
	void namesPinsAndTellsListeners() {
		StandardIOPin out2 = io.getStandardDigitalOutputPins()[2];
		assertEquals("digital_out[2]", out2.getName());
		out2.setName("Gripper");
		assertEquals(List.of("modified", "digital_out[2]->Gripper"), setup.events);
		assertEquals("Gripper", out2.getDisplayName());
		assertEquals("Gripper", out2.getDefinedName());
		// The short name stays on the pin number while the display and defined names follow the
		// user's name.
		assertEquals("DO[2]", out2.getShortName());
		// Third argument true makes this an input register, hence GP_int_in[3] and GPii[3].
		GeneralPurposeIntRegister register = new GeneralPurposeIntRegister(3, 0, true);
		assertEquals("GP_int_in[3]", register.getName());
		assertEquals("GPii[3]", register.getShortName());
	}

	/**
	 * Pins read the static latest RobotState, so it is published before any getValue.
	 */
	@Test
	void readsLiveValues() {
		RobotState state = new RobotState();
		state.digitalIn[1] = 1;
		state.configurableOut[7] = 1;
		state.toolIn[1] = 1;
		state.analogIn[3] = 2.5;
		state.analogOut[1] = 7.0;
		RobotState.setLatestRobotState(state);
		assertEquals((byte) 1, io.getStandardDigitalInputPins()[1].getValue());
		// Entries left unset in the new snapshot read as byte 0.
		assertEquals((byte) 0, io.getStandardDigitalInputPins()[0].getValue());
		assertEquals((byte) 1, io.getConfigurableDigitalOutputPins()[7].getValue());
		assertEquals((byte) 1, io.getToolDigitalInputPins()[1].getValue());
		// Tool analog input 1 reads analogIn[3], since tool analog inputs are numbered 2 and 3.
		assertEquals(2.5, io.getToolAnalogInputPins()[1].getValue());
		assertEquals(7.0, io.getStandardAnalogOutputPins()[1].getValue());
		assertEquals(IOServiceType.DIGITAL, io.getToolDigitalInputPins()[1].getValueType());
		assertEquals(IOServiceType.ANALOG, io.getStandardAnalogOutputPins()[1].getValueType());

		// Registers hold their own value instead of reading RobotState.
		GeneralPurposeFloatRegister register = new GeneralPurposeFloatRegister(0, 1.5, false);
		register.setValue(3.0);
		assertEquals(3.0, register.getValue());
		assertEquals(IOServiceType.FLOAT, register.getValueType());
		// A null value leaves no kind to report, so the type falls to UNKNOWN.
		register.setValue(null);
		assertEquals(IOServiceType.UNKNOWN, register.getValueType());
		assertEquals(IOServiceType.BOOLEAN, new GeneralPurposeBooleanRegister(0, true, true).getValueType());
		assertEquals(IOServiceType.INTEGER, new GeneralPurposeIntRegister(0, 1, true).getValueType());
	}

	/**
	 * Sets one program-stop action on each output kind and checks how it reads back and what it
	 * records.
	 */
	@Test
	void setsOutputActionsAtProgramStop() {
		StandardIOPin standard = io.getStandardDigitalOutputPins()[0];
		standard.setOutputAction(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED);
		assertEquals(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED, standard.getOutputAction());
		// A standard output with a stop action still counts as unassigned; the configurable output
		// with PROGRAM_RUNNING does not.
		assertTrue(standard.isUnassigned());
		assertTrue(setup.events.contains("modified"));

		ConfigurableIOPin configurable = io.getConfigurableDigitalOutputPins()[1];
		configurable.setOutputAction(OutputPinAction.PROGRAM_RUNNING);
		assertEquals(OutputPinAction.PROGRAM_RUNNING, configurable.getOutputAction());
		assertFalse(configurable.isUnassigned());

		ToolIOPin tool = io.getToolDigitalOutputPins()[1];
		tool.setOutputAction(OutputPinAction.CONTINUOUS_PULSE);
		assertEquals(OutputPinAction.CONTINUOUS_PULSE, tool.getOutputAction());
		// Powering the tool outputs changes what getOutputAction reports: tool output 1 now reads
		// POWERED_PIN_1 instead of CONTINUOUS_PULSE.
		setup.toolSettings.setPoweredPin(true);
		assertEquals(OutputPinAction.POWERED_PIN_1, tool.getOutputAction());

		AnalogIOPin analog = io.getStandardAnalogOutputPins()[0];
		analog.setOutputAction(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED);
		assertEquals(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED, analog.getOutputAction());

		GeneralPurposeBooleanRegister register = new GeneralPurposeBooleanRegister(4, false, false);
		// Cleared first, so the list holds exactly the register setter's one notification.
		setup.events.clear();
		register.setOutputAction(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED);
		assertEquals(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED, register.getOutputAction());
		// HIGH_WHEN_PROGRAM_STOPPED does not preserve the register's state.
		assertFalse(register.getPreserveStateAtProgramStop());
		assertEquals(List.of("modified"), setup.events);

		analog.setModificationChoice(2);
		assertEquals(2, analog.getModificationChoice());
		// Global output id 10 is analog output 0: 8 standard and 2 tool outputs come before it.
		assertEquals(2, AbstractPin.getOutputSignalOption(10));

		setup.events.clear();
		analog.setPreserveStateAtProgramStop(true);
		tool.setPreserveStateAtProgramStop(true);
		// Each preserve-state setter notifies once, so two calls give two entries.
		assertEquals(List.of("modified", "modified"), setup.events);
	}

	/**
	 * Script names combine kind and direction; the setter puts the value text in verbatim, and
	 * registers read or write on their own input or output side.
	 */
	@Test
	void generatesGetterAndSetterScript() {
		assertEquals("get_standard_digital_in(3)", io.getStandardDigitalInputPins()[3].generateGetterScriptCode());
		assertEquals("set_standard_digital_out(3, True)", io.getStandardDigitalOutputPins()[3].generateSetterScriptCode("True"));
		assertEquals("get_configurable_digital_out(5)", io.getConfigurableDigitalOutputPins()[5].generateGetterScriptCode());
		assertEquals("set_tool_digital_out(1, False)", io.getToolDigitalOutputPins()[1].generateSetterScriptCode("False"));
		assertEquals("get_standard_analog_in(1)", io.getStandardAnalogInputPins()[1].generateGetterScriptCode());
		// Script numbers tool analog inputs from 0, although RobotState holds them at analogIn 2
		// and 3.
		assertEquals("get_tool_analog_in(1)", io.getToolAnalogInputPins()[1].generateGetterScriptCode());
		assertEquals("set_standard_analog_out(0, 0.5)", io.getStandardAnalogOutputPins()[0].generateSetterScriptCode("0.5"));
		assertEquals("read_output_boolean_register(2)", new GeneralPurposeBooleanRegister(2, false, false).generateGetterScriptCode());
		assertEquals("write_input_integer_register(3, 7)", new GeneralPurposeIntRegister(3, 0, true).generateSetterScriptCode("7"));
		assertEquals("read_input_float_register(4)", new GeneralPurposeFloatRegister(4, 0.0, true).generateGetterScriptCode());
	}

	/**
	 * Only outputs given a runstate action appear, standard before configurable.
	 */
	@Test
	void generatesRunstateScript() {
		io.getStandardDigitalOutputPins()[1].setOutputAction(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED);
		io.getConfigurableDigitalOutputPins()[2].setOutputAction(OutputPinAction.PROGRAM_RUNNING);
		String outputs = "set_runstate_standard_digital_output_to_value(1, 1)\n"
				+ "set_runstate_configurable_digital_output_to_value(2, 3)\n";
		assertEquals(outputs, io.appendSetRunstateOutputs(new ScriptWriter()));
		// The dependent choice is all runstate lines plus the pin's own line with no trailing
		// newline, even for output 0, which has no action.
		assertEquals(outputs + "set_runstate_standard_digital_output_to_value(0, 0)",
				io.getStandardDigitalOutputPins()[0].generateRunstateDependentChoice());

		ScriptWriter writer = new ScriptWriter();
		io.getStandardAnalogOutputPins()[1].setOutputAction(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED);
		io.getStandardAnalogOutputPins()[1].generatePreambleScript(writer);
		io.getStandardAnalogOutputPins()[0].generatePreambleScript(writer);
		// Output 0 has no action and writes nothing, so only output 1's line is in the writer.
		assertEquals("set_runstate_standard_analog_output_to_value(1, 2)\n", writer.toString());
	}

	/**
	 * Input actions on standard, tool, configurable and register inputs, and which setters record
	 * a change.
	 */
	@Test
	void setsInputActions() {
		io.getStandardDigitalInputPins()[2].setIOPinAction(freedrive);
		io.getToolDigitalInputPins()[0].setIOPinAction(freedrive);
		assertEquals("set_standard_digital_input_action(2, \"freedrive\")", io.getStandardDigitalInputPins()[2].generateInputActionScriptCode());
		// A pin with no action is written as "default".
		assertEquals("set_standard_digital_input_action(3, \"default\")", io.getStandardDigitalInputPins()[3].generateInputActionScriptCode());
		assertEquals("set_tool_digital_input_action(0, \"freedrive\")", io.getToolDigitalInputPins()[0].generateInputActionScriptCode());

		ConfigurableIOPin configurable = io.getConfigurableDigitalInputPins()[6];
		configurable.setIOPinAction(freedrive);
		assertSame(freedrive, configurable.getIOPinAction());
		assertEquals("set_configurable_digital_input_action(6, \"freedrive\")", configurable.generateInputActionScriptCode());
		// Three setIOPinAction calls, but only the configurable one records "modified".
		assertEquals(List.of("modified"), setup.events);

		GeneralPurposeBooleanRegister register = new GeneralPurposeBooleanRegister(1, false, true);
		register.setIOPinAction(freedrive);
		assertEquals("set_gp_boolean_input_action(1, \"freedrive\")", register.generateInputActionScriptCode());
		// The register's action setter adds the second entry.
		assertEquals(List.of("modified", "modified"), setup.events);
	}

	/**
	 * Analog settings go through the service's arrays, and resolvability follows the tool
	 * settings.
	 */
	@Test
	void readsAnalogSettingsAndToolCommunication() {
		io.setAnalogInputRange(new int[] { 1, 2, 3, 0 });
		io.setAnalogOutputDomain(new int[] { 0, 1 });
		assertEquals(2, io.getStandardAnalogInputPins()[1].getAnalogInputRange());
		// Tool analog input 0 reads entry 2, which holds 3.
		assertEquals(3, io.getToolAnalogInputPins()[0].getAnalogInputRange());
		assertEquals(1, io.getStandardAnalogOutputPins()[1].getAnalogOutputDomain());
		// An output pin reports 0 here, not entry 1's value of 2.
		assertEquals(0, io.getStandardAnalogOutputPins()[1].getAnalogInputRange());

		AnalogIOPin toolAnalogIn = io.getToolAnalogInputPins()[0];
		assertTrue(toolAnalogIn.isResolvable());
		// Tool communication makes only the tool analog inputs unresolvable; standard analog input
		// 0 stays resolvable.
		setup.toolSettings.getToolCommInfo().setEnabled(true);
		assertFalse(toolAnalogIn.isResolvable());
		assertTrue(io.getStandardAnalogInputPins()[0].isResolvable());

		ToolIOPin toolOut = io.getToolDigitalOutputPins()[0];
		assertTrue(toolOut.isResolvable());
		// Powered tool outputs become unresolvable, while tool inputs stay resolvable.
		setup.toolSettings.setPoweredPin(true);
		assertFalse(toolOut.isResolvable());
		assertTrue(io.getToolDigitalInputPins()[0].isResolvable());
	}

	/**
	 * IOSetup's naming claims configurable input 0. That pin counts as a safety pin, is assigned,
	 * and takes its defined and function names from that naming; an unclaimed pin gets "None".
	 */
	@Test
	void namesConfigurablePinsOfSafetyFunctions() {
		ConfigurableIOPin safety = io.getConfigurableDigitalInputPins()[0];
		assertTrue(safety.isSafetyOutputPin());
		assertFalse(safety.isUnassigned());
		assertEquals("SG-Reset", safety.getDefinedName());
		assertEquals("Safeguard reset", safety.getFunctionName());

		ConfigurableIOPin other = io.getConfigurableDigitalInputPins()[1];
		assertTrue(other.isUnassigned());
		assertEquals("None", other.getFunctionName());
	}

	/**
	 * true selects the digital wording of an action and false the analog wording.
	 */
	@Test
	void namesOutputActions() {
		TextResource texts = Resources.create(TextResource.class);
		assertEquals("Prog-Stop-LO", OutputPinAction.LOW_WHEN_PROGRAM_STOPPED.getShortFunctionName());
		assertEquals("Low when program not running", OutputPinAction.LOW_WHEN_PROGRAM_STOPPED.getLongFunctionName(texts, true));
		assertEquals("Min when program not running", OutputPinAction.LOW_WHEN_PROGRAM_STOPPED.getLongFunctionName(texts, false));
		assertEquals("Program running analog", OutputPinAction.PROGRAM_RUNNING.getLongFunctionName(texts, false));
		// POWERED_PIN_0 has no long name and gives an empty string.
		assertEquals("", OutputPinAction.POWERED_PIN_0.getLongFunctionName(texts, true));
		assertEquals("Freedrive", texts.IOActionFreedrive());
		// A method without a key falls to the proxy's get, contains or getKeys handling against
		// the bundle.
		assertEquals("None", texts.get("IONone"));
		assertTrue(texts.contains("ContinuousPulse"));
		assertFalse(texts.contains("Missing"));
	}

	/**
	 * Round-trips names, an input action, a modification choice and both analog arrays through
	 * XML.
	 */
	@Test
	void savesAndLoadsTheIOSetup() {
		// Empty, comma, whitespace-only and backslash-comma names exercise PersistWriter's
		// escaping; "  " must come back untrimmed.
		String[] names = { "", "Part, left", "  ", "a\\b,", "", "", "", "" };
		for (int i = 0; i < names.length; i++) {
			io.getStandardDigitalInputPins()[i].setName(names[i]);
		}
		io.getToolAnalogInputPins()[1].setName("Tool probe");
		io.getConfigurableDigitalInputPins()[3].setIOPinAction(freedrive);
		io.getStandardAnalogOutputPins()[0].setModificationChoice(1);
		io.setAnalogInputRange(new int[] { 1, 0, 2, 0 });
		io.setAnalogOutputDomain(new int[] { 1, 1 });
		// The factory is given a CountPart, so that part writes its node alongside the
		// IOService's.
		String xml = setup.xstream(new CountPart()).toXML(io);

		IOSetup fresh = new IOSetup();
		CountPart part = new CountPart();
		IOService loaded = (IOService) fresh.xstream(part).fromXML(xml);
		// Loading fills the fresh setup's existing IOService rather than creating a new one.
		assertSame(fresh.io, loaded);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], loaded.getStandardDigitalInputPins()[i].getUserDefinedName());
		}
		assertEquals("Tool probe", loaded.getToolAnalogInputPins()[1].getName());
		assertEquals(InputPinAction.FREEDRIVE,
				((DefaultInputPinAction) loaded.getConfigurableDigitalInputPins()[3].getIOPinAction()).getInputPinAction());
		// Configurable input 2 was never set, so it holds the shared NONE instance.
		assertSame(DefaultInputPinAction.INPUT_PIN_ACTION_NONE, loaded.getConfigurableDigitalInputPins()[2].getIOPinAction());
		assertEquals(1, AbstractPin.getOutputSignalOption(10));
		assertArrayEquals(new int[] { 1, 0, 2, 0 }, loaded.getAnalogInputRange());
		assertArrayEquals(new int[] { 1, 1 }, loaded.getAnalogOutputDomain());
		// CountPart got back exactly the two entries it wrote, as strings.
		assertEquals(List.of("7", "8"), part.read);
	}

	/**
	 * The static bulk setters combine by global output id, and the reset clears them.
	 */
	@Test
	void setsBulkOutputStateAndResetsIt() {
		boolean[] modes = new boolean[12];
		modes[3] = true;
		// Only 12 modes are passed, but the array read back has 20 entries, one per global output
		// id.
		AbstractPin.setProgramStateModes(modes);
		assertEquals(20, AbstractPin.getProgramStateModes().length);
		AbstractPin.setOutputPreserveStateAtProgramStop(new boolean[] { false, false, false, true });
		AbstractPin.setLowIfNotPreserveAtProgramStop(new boolean[] { false, true, false, false });
		AbstractPin.setOutputSignalOptions(new int[] { 0, 2 });
		// Read together, the three arrays make standard output 0 HIGH, 1 LOW and 3
		// PROGRAM_RUNNING.
		assertEquals(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED, io.getStandardDigitalOutputPins()[0].getOutputAction());
		assertEquals(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED, io.getStandardDigitalOutputPins()[1].getOutputAction());
		assertEquals(OutputPinAction.PROGRAM_RUNNING, io.getStandardDigitalOutputPins()[3].getOutputAction());
		assertTrue(AbstractPin.getOutputPreserveStateAtProgramStop()[4]);
		assertTrue(AbstractPin.getLowIfNotPreserveAtProgramStop()[4]);
		// Signal options {0, 2} give standard output 1 the choice 2.
		assertEquals(2, io.getStandardDigitalOutputPins()[1].getModificationChoice());

		// After the reset, no output has an action and the runstate script is empty.
		AbstractPin.re_initialize_for_tests();
		for (StandardIOPin output : io.getStandardDigitalOutputPins()) {
			assertEquals(OutputPinAction.NONE, output.getOutputAction());
		}
		assertEquals("", io.appendSetRunstateOutputs(new ScriptWriter()));
	}

	/**
	 * Writes one node of its own and reads only that node back.
	 */
	static class CountPart implements PersistIOPart {
		/**
		 * Entries this part read back, in order.
		 */
		final List<String> read = new ArrayList<>();

		/**
		 * Writes a CountPart node whose value attribute is "7,8,".
		 */
		public void marshal(IOService ioService, Installation installation, PersistWriter writer) {
			writer.createNodeWithValueAttribute("CountPart", new int[] { 7, 8 });
		}

		/**
		 * Claims only nodes named CountPart.
		 */
		public boolean canUnmarshal(PersistReader reader) {
			return reader.isNode("CountPart");
		}

		public void unmarshal(Installation installation, PersistReader reader) {
			// Keeps the raw strings, without parsing them as numbers.
			read.addAll(List.of(reader.getStringValueArray()));
		}
	}
}

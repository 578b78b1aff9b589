/*
 * Checks the rules of the pin model against an IOService that IOSetup builds for each test. The
 * tests cover the global slot each output writes its preserve-state flag and signal option to, and
 * how three booleans map to output actions and generated runstate calls. They also cover tool
 * power pin naming, rename events and default-name fallback, clamping of the analog output domain,
 * and partial XML loading through the conversion strategy. AbstractPin keeps static tables, so
 * each test relies on a fresh IOSetup and on explicit resets to see only its own writes.
 */
package com.ur.polyscope.pin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.service.IOService;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;

/**
 * The rules that the I/O model rests on.
 */
class IORulesTest {
	/**
	 * JUnit creates a new test instance per method by default, so every test gets its own IOSetup,
	 * which also resets AbstractPin's static state.
	 */
	private final IOSetup setup = new IOSetup();
	private final IOService io = setup.io;

	@Test
	void outputsUseTheirGlobalSlot() {
		AbstractPin<?>[] outputs = { io.getStandardDigitalOutputPins()[5], io.getToolDigitalOutputPins()[1],
				io.getStandardAnalogOutputPins()[1], io.getConfigurableDigitalOutputPins()[3] };
		// The expected global slot for each pin in outputs, in the same order: standard digital 5
		// is slot 5, tool digital 1 is slot 9, standard analog 1 is slot 11 and configurable
		// digital 3 is slot 15.
		int[] slots = { 5, 9, 11, 15 };
		for (int i = 0; i < outputs.length; i++) {
			// Resets the static tables before each pin so that earlier pins' writes do not show up
			// in this pin's checks.
			AbstractPin.re_initialize_for_tests();
			outputs[i].setOutputAction(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED);
			((ModifiablePin) outputs[i]).setModificationChoice(i + 1);
			for (int slot = 0; slot < 20; slot++) {
				// HIGH_WHEN_PROGRAM_STOPPED clears the preserve flag only at the pin's own slot,
				// and all other of the 20 slots must stay true.
				assertEquals(slot != slots[i], AbstractPin.getOutputPreserveStateAtProgramStop()[slot], outputs[i] + " slot " + slot);
			}
			// The modification choice i + 1 lands in the static signal option table at the pin's
			// slot, and the pin reads the same value back from there.
			assertEquals(i + 1, AbstractPin.getOutputSignalOption(slots[i]));
			assertEquals(i + 1, ((ModifiablePin) outputs[i]).getModificationChoice());
			assertEquals(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED, outputs[i].getOutputAction());
		}
	}

	@Test
	void actionsMapToFlagsAndRunstateChoices() {
		// Pins down which boolean triple selects each action; the triple (true, false, true) has
		// no action of its own and yields NONE.
		assertEquals(OutputPinAction.NONE, OutputPinAction.byValues(false, true, false));
		assertEquals(OutputPinAction.LOW_WHEN_PROGRAM_STOPPED, OutputPinAction.byValues(false, false, true));
		assertEquals(OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED, OutputPinAction.byValues(false, false, false));
		assertEquals(OutputPinAction.PROGRAM_RUNNING, OutputPinAction.byValues(true, true, false));
		assertEquals(OutputPinAction.POWERED_PIN_0, OutputPinAction.byValues(true, true, true));
		assertEquals(OutputPinAction.CONTINUOUS_PULSE, OutputPinAction.byValues(false, true, true));
		assertEquals(OutputPinAction.NONE, OutputPinAction.byValues(true, false, true));

		ConfigurableIOPin pin = io.getConfigurableDigitalOutputPins()[0];
		GeneralPurposeBooleanRegister register = new GeneralPurposeBooleanRegister(0, false, false);
		OutputPinAction[] actions = { OutputPinAction.NONE, OutputPinAction.LOW_WHEN_PROGRAM_STOPPED,
				OutputPinAction.HIGH_WHEN_PROGRAM_STOPPED, OutputPinAction.PROGRAM_RUNNING };
		// The emitted value is the action's index in actions, so NONE writes 0 and PROGRAM_RUNNING
		// writes 3, for both the pin and the register. The pin's string only has to end with the
		// call, which leaves room for a prefix.
		for (int choice = 0; choice < actions.length; choice++) {
			pin.setOutputAction(actions[choice]);
			register.setOutputAction(actions[choice]);
			assertTrue(pin.generateRunstateDependentChoice().endsWith("set_runstate_configurable_digital_output_to_value(0, " + choice + ")"));
			assertEquals("set_runstate_gp_boolean_output_to_value(0, " + choice + ")", register.generateRunstateDependentChoice());
		}
	}

	@Test
	void poweredToolOutputsAreAssignedAndNamedByPower() {
		ToolIOPin out0 = io.getToolDigitalOutputPins()[0];
		out0.setName("Valve");
		// A tool output counts as unassigned even with a name until power is enabled; after that
		// output 0 is assigned and named Power and output 1 GND, while tool input 0 stays
		// unpowered with no action.
		assertTrue(out0.isUnassigned());
		setup.toolSettings.setPoweredPin(true);
		assertFalse(out0.isUnassigned());
		assertEquals("Power", out0.getDefinedName());
		assertEquals("GND", io.getToolDigitalOutputPins()[1].getDefinedName());
		assertFalse(io.getToolDigitalInputPins()[0].isPoweredPin());
		assertEquals(OutputPinAction.NONE, io.getToolDigitalInputPins()[0].getOutputAction());
	}

	@Test
	void namesChangeOnlyOnARealChangeAndFallBackToTheDefault() {
		StandardIOPin pin = io.getStandardDigitalInputPins()[0];
		pin.setName("Start");
		pin.setName("Start");
		// The second identical setName produces no events, so exactly one modified event and one
		// rename event are recorded.
		assertEquals(List.of("modified", "digital_in[0]->Start"), setup.events);
		// A blank name is kept as the user-defined text, but getName falls back to the default,
		// and the event at index 3 reports the rename back to it.
		pin.setName("  ");
		assertEquals("digital_in[0]", pin.getName());
		assertEquals("  ", pin.getUserDefinedName());
		assertEquals("Start->digital_in[0]", setup.events.get(3));
		pin.setName(null);
		assertEquals("digital_in[0]", pin.getName());
	}

	@Test
	void analogOutputDomainIsNeverNegative() {
		// A negative domain is clamped to 0, and input pins also report 0 for index 0.
		io.setAnalogOutputDomain(new int[] { -1, 1 });
		assertEquals(0, io.getStandardAnalogOutputPins()[0].getAnalogOutputDomain());
		assertEquals(0, io.getStandardAnalogInputPins()[0].getAnalogOutputDomain());
	}

	@Test
	void loadingAShorterListKeepsTheOtherPins() {
		io.getStandardDigitalOutputPins()[0].setName("Old 0");
		io.getStandardDigitalOutputPins()[1].setName("Old 1");
		io.getStandardDigitalInputPins()[1].setIOPinAction(new DefaultInputPinAction(InputPinAction.START));
		// Each list holds one value plus a trailing comma, so only index 0 is overwritten and
		// index 1 keeps its earlier name and action.
		setup.xstream().fromXML("<IOService><DigitalOutputNames value=\"New 0,\"/>"
				+ "<DigitalInputActions value=\"FREEDRIVE,\"/></IOService>");
		assertEquals("New 0", io.getStandardDigitalOutputPins()[0].getName());
		assertEquals("Old 1", io.getStandardDigitalOutputPins()[1].getName());
		assertEquals("FREEDRIVE", io.getStandardDigitalInputPins()[0].getIOPinAction().name());
		assertEquals("START", io.getStandardDigitalInputPins()[1].getIOPinAction().name());
	}

	@Test
	void loadingAnUnknownInputActionFails() {
		// An input action name that the lookup does not know makes fromXML throw. Whatever wrapper
		// XStream puts around it, the root cause must be IllegalArgumentException.
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> setup.xstream().fromXML("<IOService><DigitalInputActions value=\"JUMP,\"/></IOService>"));
		assertInstanceOf(IllegalArgumentException.class, ExceptionUtils.getRootCause(e));
	}
}

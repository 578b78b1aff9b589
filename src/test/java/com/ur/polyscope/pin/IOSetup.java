/*
 * Wires an Installation, its tool settings and an IOService together and resets AbstractPin's
 * static tables first. It records installation-modified events and pin renames as strings in
 * events, where tests read them in order. xstream() returns a reader that parses IOService XML
 * through IOServiceConversionStrategy, bound to this same installation and service.
 */
package com.ur.polyscope.pin;

import com.thoughtworks.xstream.XStream;
import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.io.tool.ToolIOSettings;
import com.ur.polyscope.pin.actions.InputPinActionLookupService;
import com.ur.polyscope.pin.internal.IOServiceConversionStrategy;
import com.ur.polyscope.pin.service.IOService;
import com.ur.util.event.EventNotificationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An installation composed as a caller does, with configurable input 0 named by the safety
 * configuration, and the events told to its listeners.
 */
class IOSetup {
	final ToolIOSettings toolSettings = new ToolIOSettings();
	final Installation installation = new Installation();
	final IOService io;
	final List<String> events = new ArrayList<>();

	IOSetup() {
		// AbstractPin state is static and survives across instances, so it is cleared before any
		// pin is built. The signal option table gets 20 zeroed slots, the range the tests check.
		AbstractPin.re_initialize_for_tests();
		AbstractPin.setOutputSignalOptions(new int[20]);
		RobotState.setLatestRobotState(new RobotState());
		installation.setComponent(ToolIOSettings.class, toolSettings);
		// Names only configurable input 0, as Safeguard reset or SG-Reset; every other
		// configurable pin counts as unnamed.
		io = new IOService(installation, new ConfigurableName() {
			public boolean isNamed(ConfigurableIOPin pin) {
				return pin.isInput() && pin.getPin() == 0;
			}

			public String getFunctionName(ConfigurableIOPin pin) {
				return "Safeguard reset";
			}

			public String getShortFunctionName(ConfigurableIOPin pin) {
				return "SG-Reset";
			}
		}, toolSettings);
		installation.setComponent(IOService.class, io);
		// Listeners go on the static EventNotificationService: installation changes add
		// "modified", and renames add "old->new".
		EventNotificationService.addListener(InstallationStateListener.class, () -> events.add("modified"));
		EventNotificationService.addListener(PinObserver.class, (pin, oldName, newName) -> events.add(oldName + "->" + newName));
	}

	XStream xstream(PersistIOPart... parts) {
		XStream xstream = new XStream();
		// Permits and aliases only IOService, the root element name used in the test XML.
		xstream.allowTypes(new Class[] { IOService.class });
		xstream.alias("IOService", IOService.class);
		// Set.of rejects duplicate parts with IllegalArgumentException, so each part may be passed
		// once; with no parts the set is empty.
		xstream.registerConverter(new IOServiceConversionStrategy(Set.of(parts), installation, io, new InputPinActionLookupService()));
		return xstream;
	}
}

/*
 * Keeps per-output stop and signal settings in static arrays shared by every pin instance, indexed
 * by global output pin id, and gives each pin a user-definable name that falls back to its default
 * name. Changes to a name or to these settings notify installation listeners through the event
 * service, and name changes also notify pin observers. The static arrays drive two things:
 * converting between an OutputPinAction and a ModifiablePin's three stop settings, and writing a
 * per-output runstate line into the program preamble. Subclasses supply the pin id, the value and
 * the actual script text.
 */
package com.ur.polyscope.pin;

import com.ur.lang.EqualsUtil;
import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;

import java.util.Arrays;

/**
 * All solid state pin should extend this abstract class, even if they are not strictly of type ModifiablePin.
 * 
 */
public abstract class AbstractPin<V> implements Pin<V> {
	/**
	 * Size of the static per-output arrays; global output pin ids at or above this value are invalid.
	 */
	private static final int NUMBER_OF_OUTPUTS = 20;

	/**
	 * Sends the installation-modified notice before the pin observers hear about the rename.
	 */
	protected static void fireNameChangedEvent(final Pin<?> pin, final String oldName, final String newName) {
		EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
			@Override
			public void notify(InstallationStateListener listener) {
				listener.installationModified();
			}
		});

		EventNotificationService.notify(PinObserver.class, new NotificationStrategy<PinObserver>() {
			@Override
			public void notify(PinObserver listener) {
				listener.nameChanged(pin, oldName, newName);
			}
		});
	}

	/**
	 * Resets the static output state; used by tests.
	 */
	public static void re_initialize_for_tests() {
        // Rebuilds the arrays with their declared defaults: program state mode off, preserve on,
        // low-if-not-preserve off.
        programStateMode = PrimitiveUtils.initArray(false, NUMBER_OF_OUTPUTS );
        lowIfNotPreserveAtProgramStop =    PrimitiveUtils.initArray(false, NUMBER_OF_OUTPUTS );
        outputPreserveStateAtProgramStop = PrimitiveUtils.initArray(true, NUMBER_OF_OUTPUTS);
	}

    /**
     * programStateMode is a value to define if an output pin is controlled by the Robot controller or by the program.
     */
    protected static boolean[] programStateMode = PrimitiveUtils.initArray(false, NUMBER_OF_OUTPUTS );
    
    /**
     * Defaults to true, so an output keeps its state at program stop until told otherwise.
     */
    protected static boolean[] outputPreserveStateAtProgramStop = PrimitiveUtils.initArray(true, NUMBER_OF_OUTPUTS );
	protected static boolean[] lowIfNotPreserveAtProgramStop =    PrimitiveUtils.initArray(false, NUMBER_OF_OUTPUTS );
	/**
	 * Stores each output's modification choice, written by setOutputSignalOption and read back per
	 * pin id.
	 */
	private static int[] outputSignalOptions = PrimitiveUtils.initArray(0, NUMBER_OF_OUTPUTS );

	public static boolean[] getProgramStateModes() {
		// Returns the shared array itself, so writes by the caller change every pin's state.
		return programStateMode;
	}

	public static void setProgramStateModes(boolean[] modes) {
		// A shorter array is padded with false up to the current length; an equal or longer one
		// replaces the field as is.
		programStateMode = modes.length < programStateMode.length ? Arrays.copyOf(modes, programStateMode.length) : modes;
	}

	public static boolean[] getOutputPreserveStateAtProgramStop() {
		return outputPreserveStateAtProgramStop;
	}

	/**
	 * Unlike setProgramStateModes, this copies into the existing array, so its length stays at
	 * NUMBER_OF_OUTPUTS and modes must have no more elements than that.
	 */
	public static void setOutputPreserveStateAtProgramStop(boolean[] modes) {
		// ensures that if modes has less elements than outputPreserveStateAtProgramStop no auto-values
		// (from IO Control) are left erroneously set
		for (int i = 0; i < modes.length; i++) {
			outputPreserveStateAtProgramStop[i] = modes[i];
		}
		for (int i = modes.length; i < outputPreserveStateAtProgramStop.length; i++) {
			// Slots not covered by modes fall back to preserve, e.g. a 12-element array leaves
			// slots 12 to 19 true.
			outputPreserveStateAtProgramStop[i] = true;
		}
    }

	public static boolean[] getLowIfNotPreserveAtProgramStop() {
		return lowIfNotPreserveAtProgramStop;
	}

	public static void setLowIfNotPreserveAtProgramStop(boolean[] newArray) {
		// ensures that if newArray has less elements than lowIfNotPreserveAtProgramStop no auto-values
		// (from IO Control) are left erroneously set
		for (int i = 0; i < newArray.length; i++) {
			lowIfNotPreserveAtProgramStop[i] = newArray[i];
		}
		for (int i = newArray.length; i < lowIfNotPreserveAtProgramStop.length; i++) {
			// Slots past newArray's length are set to true here, not to the false used by
			// re_initialize_for_tests.
			lowIfNotPreserveAtProgramStop[i] = true;
		}
	}

	public static int[] getOutputSignalOptions() {
		// Returns a copy, so callers cannot change the stored options through the result.
		return outputSignalOptions.clone();
	}

	public static void setOutputSignalOptions(int[] outputSignalOptions) {
		// Only the first outputSignalOptions.length slots are overwritten; the rest keep their
		// values, and an array longer than NUMBER_OF_OUTPUTS makes the copy throw.
		System.arraycopy(outputSignalOptions, 0, AbstractPin.outputSignalOptions, 0, outputSignalOptions.length);
	}
	
	public static int getOutputSignalOption(int pinId) {
		return outputSignalOptions[pinId];
	}

	protected static void fireInstallationChangedEvent() {
		EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
			@Override
			public void notify(InstallationStateListener listener) {
				listener.installationModified();
			}
		});
	}

	private String userDefinedName = ""; // userDefinedName represents the name a user has specified.
	private boolean userDefinedNameInvalid = true;

	// ************************************************************************
	// Getter / Setter
	// ************************************************************************
	public int getGlobalOutputPinID() {
		// By default the output id equals the pin number; subclasses can add an offset.
		return getPin();
	}
	
	public boolean useDisplayNameOverDefaultName() {
		return false;
	}
	
	@Override
	public String getName() {
		// The flag starts true, so a pin reports its default name until a non-blank name is set.
		if (userDefinedNameInvalid) {
			return getDefaultName();
		}
		return userDefinedName;
	}

	@Override
	@NameChange
	public void setName(String name) {
		// The comparison is against the raw stored name, so setting "  " after "" fires an event
		// even though getName returns the default name both times.
		if (!EqualsUtil.equals(userDefinedName, name)) {
			String oldName = getName();
			userDefinedName = name;
			// A null or all-whitespace name is stored but marked invalid, so getName keeps
			// returning the default name.
			userDefinedNameInvalid = StringUtils.isNullOrOnlyWhitespace(userDefinedName);
			fireNameChangedEvent(this, oldName, getName());
		}
	}

	public boolean sameAs(NamedEntity entity) {
		if (this == entity) {
			return true;
		}
		return false;
	}

	@Override
	public String getDefinedName() {
		return getUserDefinedName();
	}

	@Override
	public String getUserDefinedName() {
		return userDefinedName;
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public OutputPinAction getOutputAction() {
		// isUnassigned() is checked here as a fail safe measure (e.g. if this method would get accidently called from GUI)
		if (this instanceof ModifiablePin && isUnassigned()) {
			ModifiablePin pin = (ModifiablePin) this;
			// Combines program state mode, preserve at stop and stop value into the matching
			// action constant.
			return OutputPinAction.byValues(pin.getProgramStateMode(), pin.getPreserveStateAtProgramStop(), pin.getValueForProgramStop());
		}
		return OutputPinAction.NONE;
	}

	public void setOutputAction(OutputPinAction action) {
		if (this instanceof ModifiablePin) {
			ModifiablePin mp = (ModifiablePin) this;
			mp.setProgramStateMode(action.isProgramStateMode());
			mp.setPreserveStateAtProgramStop(action.isProgramStatePreservedAtProgramStop());
			// The action's program stop value flag becomes the pin's value for program stop.
			mp.setValueForProgramStop(action.hasProgramStopValue());
		}
	}

	@Override
	public IOServiceType getValueType() {
		// The value's runtime class picks the type: Byte gives DIGITAL, Double ANALOG, Integer
		// INTEGER, anything else including null UNKNOWN.
		if (getValue() instanceof Byte) {
			return IOServiceType.DIGITAL;
		} else if (getValue() instanceof Double) {
			return IOServiceType.ANALOG;
		} else if (getValue() instanceof Integer) {
			return IOServiceType.INTEGER;
		} else {
			return IOServiceType.UNKNOWN;
		}
	}

	@Override
	public boolean isUnassigned() {
		return true;
	}

	public void generatePreambleScript(ScriptWriter writer) {
		// Ids at or above NUMBER_OF_OUTPUTS would index past the static arrays, so they are logged
		// and skipped.
		if (getGlobalOutputPinID() >= NUMBER_OF_OUTPUTS) {
			Log.error("An invalid pin was accessed by the IOService " + getClass());
			return;
		}

		boolean isStopStateSet = outputPreserveStateAtProgramStop[getGlobalOutputPinID()];
		if (!isStopStateSet) {
			// When the state is not preserved, choice 1 means low-if-not-preserve is set and 2
			// means it is not, e.g. preserve false and low true writes choice 1.
			int stopValueIX = lowIfNotPreserveAtProgramStop[getGlobalOutputPinID()] ? 1 : 2;
			
			String script = appendSetOutputRunstateDependentChoice(stopValueIX);
			writer.appendLine(script);
		} else if (programStateMode[getGlobalOutputPinID()]) {
			String script = appendSetOutputRunstateDependentChoice(3);
			writer.appendLine(script);
		}
	}
	
	public String appendSetOutputRunstateDependentChoice(int stopValueIX) {
		// Subclasses override this to build the script call for a given choice.
		return "";
	}
	
	protected void setOutputSignalOption(int option) {
		// The setting is stored at the global output id, which for offset pins differs from
		// getPin.
		outputSignalOptions[getGlobalOutputPinID()] = option;
		fireInstallationChangedEvent();
	}
}

/*
 * Represents one digital input or output on the robot tool as a pin. Tool output settings sit in
 * the shared output arrays after an offset of 8, so every output read or write goes through
 * getGlobalOutputPinID. When the tool IO service reports powered pins, an output's action comes
 * from the powered-pin action instead of its stored settings. A powered output is then treated as
 * assigned and not resolvable, and it is named after that action. The IOService needed for
 * run-state script is looked up on demand through the installation lookup, while live values come
 * from the latest robot state.
 */
package com.ur.polyscope.pin;

import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.InstallationChangedEvent;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.pin.service.ToolIOPinService;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ToolIOPin extends AbstractPin<Byte> implements ModifiablePin, InputActionPin, ResolvablePin {

    public static final String DEFAULT_INPUT_NAME = "tool_in";
    public static final String DEFAULT_OUTPUT_NAME = "tool_out";
    /**
     * For example, tool output 1 is stored at array index 1 + 8 = 9.
     */
    private static final int OUTPUT_PIN_OFFSET = 8;
    private final ToolIOPinService toolIOPinService;
    /**
     * Marked transient; each call to getIOService asks this lookup for the component again.
     */
    private transient InstallationComponentLookup lookupService;
    private boolean isInput;
    private int pin;
    private PinAction action = DefaultInputPinAction.INPUT_PIN_ACTION_NONE;

    /**
     * This constructor leaves isInput false and pin 0, so the object describes tool output 0 until
     * those fields are changed.
     */
    @Inject
    protected ToolIOPin(InstallationComponentLookup lookupService, ToolIOPinService toolIOPinService) {
        this.lookupService = lookupService;
        this.toolIOPinService = toolIOPinService;
    }

    public ToolIOPin(boolean isInput, int pin, InstallationComponentLookup lookupService, ToolIOPinService toolIOPinService) {
        this.isInput = isInput;
        this.pin = pin;
        this.lookupService = lookupService;
        this.toolIOPinService = toolIOPinService;
    }

    /*
    Returns the global pin id for the control box output pins
     */
    @Override
    public int getGlobalOutputPinID() {
        // Only the output branches use this index. Input pins keep their plain pin number for
        // robot state arrays and script text.
        return pin + OUTPUT_PIN_OFFSET;
    }

    @Override
    public boolean isUnassigned() {
        if (isInput()) {
            return super.isUnassigned();
        } else {
            // Powered outputs also count as assigned, whatever their stored settings are.
            return !(getOutputAction() == OutputPinAction.PROGRAM_RUNNING ||
                    getOutputAction() == OutputPinAction.CONTINUOUS_PULSE || isPoweredPin());
        }
    }

    @Override
    public OutputPinAction getOutputAction() {
        // A powered pin ignores the stored program-stop settings and takes its action from the pin
        // number alone.
        if (isPoweredPin()) {
            return OutputPinAction.getPoweredPinAction(pin);
        }
        return OutputPinAction.byValues(getProgramStateMode(), getPreserveStateAtProgramStop(), getValueForProgramStop());
    }

    @Override
    public void setOutputAction(OutputPinAction action) {
        // Each of the three setters fires its own change event, so one call produces three.
        // Preserve true forces the stop value to true, but the third setter then overwrites it
        // with hasProgramStopValue.
        setProgramStateMode(action.isProgramStateMode());
        setPreserveStateAtProgramStop(action.isProgramStatePreservedAtProgramStop());
        setValueForProgramStop(action.hasProgramStopValue());
    }

    public boolean isPoweredPin() {
        // This is always false for inputs. For outputs it depends only on the service, so every
        // tool output shares the same answer.
        return !isInput() && toolIOPinService.isPoweredPin();
    }

    @Override
    public Byte getValue() {
        if (isInput()) {
            // Indexes toolIn and toolOut by the plain pin number; the offset does not apply here.
            return RobotState.getLatestRobotState().toolIn[pin];
        } else {
            return RobotState.getLatestRobotState().toolOut[pin];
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
        if (isInput())
            return "TI[" + pin + "]";
        else
            return "TO[" + pin + "]";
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
        } else {
            // Reads the options array directly at the offset index, for example index 9 for output
            // 1.
            return getOutputSignalOptions()[getGlobalOutputPinID()];
        }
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
        } else {
            return outputPreserveStateAtProgramStop[getGlobalOutputPinID()];
        }
    }

    @Override
    public void setPreserveStateAtProgramStop(boolean selected) {
        if (!isInput()) {
            outputPreserveStateAtProgramStop[getGlobalOutputPinID()] = selected;
            // Selecting preserve also sets the stop value to true. Clearing preserve leaves the
            // stop value as it was.
            if (selected) {
                lowIfNotPreserveAtProgramStop[getGlobalOutputPinID()] = true;
            }
            fireInstallationChangedEvent();
        }
    }

    private IOService getIOService() {
        // Looked up on each call, so the result follows whatever component the lookup currently
        // returns.
        return lookupService.getComponent(IOService.class);
    }

    @Override
    public boolean getValueForProgramStop() {
        if (isInput()) {
            return false;
        } else {
            return lowIfNotPreserveAtProgramStop[getGlobalOutputPinID()];
        }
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
        // Same mapping as the standard pin: preserve gives 0 (or 3 in program state mode),
        // otherwise a true stop value gives 1 and a false one gives 2.
        int value = getPreserveStateAtProgramStop() ? 0 : getValueForProgramStop() ? 1 : 2;

        if (value == 0 && getProgramStateMode()) {
            value = 3;
        }
        // Four spaces are placed between the IOService script and this pin's call.
        return getIOService().appendSetRunstateOutputs(new ScriptWriter()) + "    " + appendSetOutputRunstateDependentChoice(value);
    }

    @Override
    public boolean isProgramStateModeSupported() {
        return true;
    }

    @Override
    public boolean getProgramStateMode() {
        return isInput() ? false : programStateMode[getGlobalOutputPinID()];
    }

    @Override
    public void setProgramStateMode(boolean value) {
        if (!isInput()) {
            programStateMode[getGlobalOutputPinID()] = value;
            fireInstallationChangedEvent();
        }
    }

    @Override
    public String generateGetterScriptCode() {
        if (isInput()) {
            return "get_tool_digital_in(" + pin + ")";
        } else {
            return "get_tool_digital_out(" + pin + ")";
        }
    }

    @Override
    public String generateSetterScriptCode(String value) {
        if (isInput()) {
            return "set_tool_digital_in(" + pin + ", " + value + ")";
        } else {
            return "set_tool_digital_out(" + pin + ", " + value + ")";
        }
    }

    @Override
    public PinAction getIOPinAction() {
        return action;
    }

    @Override
    @InstallationChangedEvent
    public void setIOPinAction(PinAction action) {
        this.action = action;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                append(isInput).append(pin)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // As with the standard pin, the class must match exactly, so a tool pin never equals a
        // standard pin that has the same direction and number.
        if (obj == null || !(ToolIOPin.class.equals(obj.getClass()))) {
            return false;
        } else {
            ToolIOPin other = (ToolIOPin) obj;
            return new EqualsBuilder().
                    append(isInput, other.isInput).append(pin, other.pin)
                    .isEquals();
        }
    }

    @Override
    public String generateInputActionScriptCode() {
        if (isInput()) {
            // Freedrive only when the action is a DefaultInputPinAction wrapping FREEDRIVE;
            // otherwise "default".
            boolean isFreeDrive = getIOPinAction() instanceof DefaultInputPinAction && (((DefaultInputPinAction) getIOPinAction()).getInputPinAction() == InputPinAction.FREEDRIVE);
            return "set_tool_digital_input_action(" + pin + ", " + (isFreeDrive ? "\"freedrive\"" : "\"default\"") + ")";
        } else {
            return "";
        }
    }

    @Override
    public String appendSetOutputRunstateDependentChoice(int choice) {
        // Uses the plain tool pin number, not the offset index.
        return "set_runstate_tool_digital_output_to_value(" + this.getPin() + ", " + choice + ")";
    }

    @Override
    public String getDefinedName() {
        String customName;
        // A powered pin is named by its action's short function name, which replaces any name
        // stored through the superclass.
        if (isPoweredPin()) {
            customName = getOutputAction().getShortFunctionName();
        } else {
            customName = super.getDefinedName();
        }
        return customName;
    }

    @Override
    public boolean isResolvable() {
        // Only powered outputs are unresolvable; inputs are always resolvable.
        return isInput() || !isPoweredPin();
    }
}

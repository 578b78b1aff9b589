/*
 * Represents one standard digital input or output of the control box as a pin, chosen by the
 * direction flag and the pin index given at construction. Live values come from the latest robot
 * state. Output settings for program stop and program-state mode are read from and written to
 * arrays indexed by the plain pin number, and each write is followed by
 * fireInstallationChangedEvent. Input pins ignore those setters and report fixed values. The other
 * methods build script text for reading, writing, input actions and run-state behaviour from the
 * pin number.
 */
package com.ur.polyscope.pin;

import com.ur.monitor.RobotState;
import com.ur.polyscope.installation.InstallationChangedEvent;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.logging.Log;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StandardIOPin extends AbstractPin<Byte> implements ModifiablePin, InputActionPin {

    public static final String DEFAULT_INPUT_NAME = "digital_in";
    public static final String DEFAULT_OUTPUT_NAME = "digital_out";
    private boolean isInput;
    private int pin;
    private IOService ioService;
    /**
     * Starts as the no-action input choice; only generateInputActionScriptCode reads it, to decide
     * between freedrive and default.
     */
    private PinAction action = DefaultInputPinAction.INPUT_PIN_ACTION_NONE;

    public StandardIOPin(boolean isInput, int pin, IOService ioService) {
        this.isInput = isInput;
        this.pin = pin;
        this.ioService = ioService;
    }

    @Override
    public boolean isUnassigned() {
        // Inputs defer to the superclass rule.
        if (isInput()) {
            return super.isUnassigned();
        } else {
            // An output counts as assigned only when its derived action is program running or
            // continuous pulse; any other combination of the three settings reports it as
            // unassigned.
            return !(getOutputAction() == OutputPinAction.PROGRAM_RUNNING ||
                    getOutputAction() == OutputPinAction.CONTINUOUS_PULSE);
        }
    }

    @Override
    public OutputPinAction getOutputAction() {
        // The action is not stored: it is recomputed on every call from the three per-pin
        // settings, so changing any one of them changes the result.
        return OutputPinAction.byValues(getProgramStateMode(), getPreserveStateAtProgramStop(), getValueForProgramStop());
    }

    @Override
    public Byte getValue() {
        if (isInput()) {
            // Indexes the state arrays by pin, so a pin beyond the array length throws
            // ArrayIndexOutOfBoundsException.
            return RobotState.getLatestRobotState().digitalIn[pin];
        } else {
            return RobotState.getLatestRobotState().digitalOut[pin];
        }
    }

    @Override
    public String getDefaultName() {
        if (isInput) {
            // For example, input pin 3 gives "digital_in[3]" and output pin 3 gives
            // "digital_out[3]".
            return DEFAULT_INPUT_NAME + "[" + pin + "]";
        } else {
            return DEFAULT_OUTPUT_NAME + "[" + pin + "]";
        }
    }

    @Override
    public int getPin() {
        return pin;
    }

    public String getShortName() {
        if (isInput)
            return "DI[" + pin + "]";
        else
            return "DO[" + pin + "]";
    }

    @Override
    public boolean isInput() {
        return isInput;
    }

    @Override
    public int getModificationChoice() {
        if (isInput()) {
            // Inputs have no signal option and always report 0, and the setter below ignores them.
            return 0;
        } else {
            return getOutputSignalOption(getPin());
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
            // Inputs report fixed values here: preserve is true, the stop value is false and the
            // program state mode is false.
            return true;
        } else {
            return outputPreserveStateAtProgramStop[getPin()];
        }
    }

    @Override
    public void setPreserveStateAtProgramStop(boolean selected) {
        if (!isInput()) {
            // Standard outputs index these arrays by their plain pin number, with no offset.
            outputPreserveStateAtProgramStop[getPin()] = selected;
            fireInstallationChangedEvent();
        }
    }

    @Override
    public boolean getValueForProgramStop() {
        if (isInput()) {
            return false;
        } else {
            return lowIfNotPreserveAtProgramStop[getPin()];
        }
    }

    @Override
    public void setValueForProgramStop(boolean b) {
        if (!isInput()) {
            lowIfNotPreserveAtProgramStop[getPin()] = b;
            fireInstallationChangedEvent();
        }
    }

    @Override
    public String generateRunstateDependentChoice() {
        // For example, with preserve false and stop value true the value is 1; with preserve true
        // and program state mode true it becomes 3. Because of the fixed values above, an input
        // always yields 0.
        int value = getPreserveStateAtProgramStop() ? 0 : getValueForProgramStop() ? 1 : 2;

        if (value == 0 && getProgramStateMode()) {
            value = 3;
        }
        Log.trace("Value: " + value);

        // Joins the IOService script and this pin's run-state call with no separator between them.
        return ioService.appendSetRunstateOutputs(new ScriptWriter()) + appendSetOutputRunstateDependentChoice(value);
    }

    @Override
    public boolean isProgramStateModeSupported() {
        return true;
    }

    @Override
    public boolean getProgramStateMode() {
        return isInput() ? false : programStateMode[getPin()];
    }

    @Override
    public void setProgramStateMode(boolean value) {
        if (!isInput()) {
            programStateMode[getPin()] = value;
            fireInstallationChangedEvent();
        }
    }

    @Override
    public String generateGetterScriptCode() {
        if (isInput()) {
            return "get_standard_digital_in(" + pin + ")";
        } else {
            return "get_standard_digital_out(" + pin + ")";
        }
    }

    @Override
    public String generateSetterScriptCode(String value) {
        if (isInput()) {
            return "set_standard_digital_in(" + pin + ", " + value + ")";
        } else {
            return "set_standard_digital_out(" + pin + ", " + value + ")";
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                append(isInput).append(pin)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class, so a subclass instance is never equal. Equality uses only
        // direction and pin, the same two fields that hashCode uses.
        if (obj == null || !(StandardIOPin.class.equals(obj.getClass()))) {
            return false;
        } else {
            StandardIOPin other = (StandardIOPin) obj;
            return new EqualsBuilder().
                    append(isInput, other.isInput).append(pin, other.pin)
                    .isEquals();
        }
    }

    @Override
    public PinAction getIOPinAction() {
        return action;
    }

    @Override
    @InstallationChangedEvent
    public void setIOPinAction(PinAction action) {
        // Unlike the other setters, this one calls no fire method directly and carries the
        // annotation instead.
        this.action = action;
    }

    @Override
    public String generateInputActionScriptCode() {
        if (isInput()) {
            // Freedrive is chosen only when the action is a DefaultInputPinAction wrapping
            // FREEDRIVE; any other PinAction type gives "default".
            boolean isFreeDrive = getIOPinAction() instanceof DefaultInputPinAction && (((DefaultInputPinAction) getIOPinAction()).getInputPinAction() == InputPinAction.FREEDRIVE);
            return "set_standard_digital_input_action(" + pin + ", " + (isFreeDrive ? "\"freedrive\"" : "\"default\"") + ")";
        } else {
            // Outputs return an empty string rather than null.
            return "";
        }
    }

    @Override
    public String appendSetOutputRunstateDependentChoice(int choice) {
        return "set_runstate_standard_digital_output_to_value(" + this.getPin() + ", " + choice + ")";
    }

}

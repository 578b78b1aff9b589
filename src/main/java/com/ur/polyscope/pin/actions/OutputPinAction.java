/*
 * Enumerates output pin behaviours, each described by three flags: whether it follows program
 * state, whether that state is kept when the program stops, and a stop value. byValues maps a flag
 * triple back to a constant, and getPoweredPinAction maps a pin number to one. The two name
 * methods give either a fixed short label or a long label fetched from a TextResource.
 */
package com.ur.polyscope.pin.actions;

import com.ur.polyscope.pin.internal.TextResource;

public enum OutputPinAction {
	NONE(false, true),
	LOW_WHEN_PROGRAM_STOPPED(false, false, true),
	HIGH_WHEN_PROGRAM_STOPPED(false, false, false),
	PROGRAM_RUNNING(true, true),
	POWERED_PIN_0(true, true, true),
	POWERED_PIN_1(true, true, true),
	CONTINUOUS_PULSE(false, true, true);

	private boolean isProgramStateMode;
	private boolean isProgramStatePreservedAtProgramStop;
	private boolean programStopValue;

	/**
	 * Two-flag form used by NONE and PROGRAM_RUNNING; the stop value defaults to false, so NONE is
	 * (false, true, false) and PROGRAM_RUNNING is (true, true, false).
	 */
	private OutputPinAction(boolean isProgramStateMode, boolean isProgramStatePreservedAtProgramStop) {
		this(isProgramStateMode, isProgramStatePreservedAtProgramStop, false);
	}

	private OutputPinAction(boolean isProgramStateMode, boolean isProgramStatePreservedAtProgramStop, boolean programStopValue) {
		this.isProgramStateMode = isProgramStateMode;
		this.isProgramStatePreservedAtProgramStop = isProgramStatePreservedAtProgramStop;
		this.programStopValue = programStopValue;
	}

	/**
	 * Returns the first constant in declaration order whose three flags all match. POWERED_PIN_0
	 * and POWERED_PIN_1 share (true, true, true), so that triple always yields POWERED_PIN_0. A
	 * triple that no constant has, such as (true, false, false), falls back to NONE.
	 */
	public static OutputPinAction byValues(boolean isProgramStateMode, boolean isProgramStatePreservedAtProgramStop, boolean programStopValue) {
		for (OutputPinAction each : values()) {
			if (each.isProgramStateMode == isProgramStateMode &&
				each.isProgramStatePreservedAtProgramStop == isProgramStatePreservedAtProgramStop &&
				each.programStopValue == programStopValue) {
				return each;
			}
		}
		return NONE;
	}

	/**
	 * Only pins 0 and 1 have a powered action; any other number, including a negative one, gives
	 * NONE.
	 */
	public static OutputPinAction getPoweredPinAction(int pin) {
		if (pin == 0) {
			return POWERED_PIN_0;
		} else if (pin == 1) {
			return POWERED_PIN_1;
		}
		return NONE;
	}
	
	public boolean isProgramStateMode() {
		return isProgramStateMode;
	}

	public boolean isProgramStatePreservedAtProgramStop() {
		return isProgramStatePreservedAtProgramStop;
	}

	public boolean hasProgramStopValue() {
		return programStopValue;
	}

	public String getShortFunctionName() {
		switch (this) {
		case NONE:
			return "";
		case LOW_WHEN_PROGRAM_STOPPED:
			return "Prog-Stop-LO";
		case HIGH_WHEN_PROGRAM_STOPPED:
			return "Prog-Stop-HI";
		case PROGRAM_RUNNING:
			return "Prog-Running";
		case POWERED_PIN_0:
			return "Power";
		case POWERED_PIN_1:
			return "GND";
		case CONTINUOUS_PULSE:
			return "Cont-Pulse";
		default:
			return "";
		}
	}

	/**
	 * isHighLow picks the high/low wording over the min/max or analog wording. The two powered
	 * pins have no case here and get an empty string.
	 */
	public String getLongFunctionName(TextResource textResource, boolean isHighLow) {
		switch (this) {
		case NONE:
			return textResource.IONone();
		case LOW_WHEN_PROGRAM_STOPPED:
			return isHighLow ? textResource.IOLowWhenProgramNotRunning() : textResource.IOMinWhenProgramNotRunning();
		case HIGH_WHEN_PROGRAM_STOPPED:
			return isHighLow ? textResource.IOHighWhenProgramNotRunning() : textResource.IOMaxWhenProgramNotRunning();
		case PROGRAM_RUNNING:
			return isHighLow ? textResource.IOProgramRunning() : textResource.IOProgramRunningAnalog();
		case CONTINUOUS_PULSE:
			return textResource.ContinuousPulse();
		default:
			return "";
		}
	}
}

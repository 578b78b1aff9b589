package com.ur.polyscope.pin;

/**
 * The safety configuration's naming of configurable pins that a safety function uses; the caller
 * hands it in.
 */
public interface ConfigurableName {
	boolean isNamed(ConfigurableIOPin pin);

	String getFunctionName(ConfigurableIOPin pin);

	String getShortFunctionName(ConfigurableIOPin pin);
}

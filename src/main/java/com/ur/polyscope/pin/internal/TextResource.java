/*
 * Declares localized text lookups. Each named method is tied by its @Key annotation to the
 * resource key of the same name, covering the output pin labels used by OutputPinAction and the
 * input action labels. get, contains and getKeys allow lookup by an arbitrary key.
 */
package com.ur.polyscope.pin.internal;

import com.ur.lang.resources.Key;

public interface TextResource {
	@Key("IONone")
	String IONone();

	@Key("IOMaxWhenProgramNotRunning")
	String IOMaxWhenProgramNotRunning();

	@Key("IOMinWhenProgramNotRunning")
	String IOMinWhenProgramNotRunning();

	@Key("IOHighWhenProgramNotRunning")
	String IOHighWhenProgramNotRunning();

	@Key("IOLowWhenProgramNotRunning")
	String IOLowWhenProgramNotRunning();

	@Key("IOProgramRunning")
	String IOProgramRunning();

	@Key("IOProgramRunningAnalog")
	String IOProgramRunningAnalog();

	@Key("ContinuousPulse")
	String ContinuousPulse();

	@Key("IOActionNone")
	String IOActionNone();

	@Key("IOActionStart")
	String IOActionStart();

	@Key("IOActionStop")
	String IOActionStop();

	@Key("IOActionPause")
	String IOActionPause();

	@Key("IOActionFreedrive")
	String IOActionFreedrive();

	String get(String key);

	boolean contains(String key);

	Iterable<String> getKeys();
}

/*
 * An I/O point with several names, a live value and its kind, a direction and number, and
 * generators for the script calls that read it or write it.
 */
package com.ur.polyscope.viewfacade.pin;

import com.ur.polyscope.viewfacade.naming.NamedEntity;

public interface Pin<V> extends NamedEntity {
	void setName(String name);

	String getDefinedName();

	String getUserDefinedName();

	String getDisplayName();

	String getDefaultName();

	V getValue();

	IOServiceType getValueType();

	boolean isUnassigned();

	boolean isInput();

	int getPin();

	String generateGetterScriptCode();

	String generateSetterScriptCode(String value);
}

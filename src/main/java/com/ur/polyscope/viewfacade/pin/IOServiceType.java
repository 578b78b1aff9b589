/*
 * Value kinds of pins; UNKNOWN when a register's value is null.
 */
package com.ur.polyscope.viewfacade.pin;

public enum IOServiceType {
	DIGITAL, ANALOG, INTEGER, BOOLEAN, FLOAT, UNKNOWN
}

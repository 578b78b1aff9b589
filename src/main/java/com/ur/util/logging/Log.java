/*
 * Sends error messages at SEVERE and trace messages at FINEST to the java.util.logging logger
 * named com.ur.
 */
package com.ur.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log {
	private static final Logger LOGGER = Logger.getLogger("com.ur");

	private Log() {
	}

	public static void error(String message) {
		LOGGER.log(Level.SEVERE, message);
	}

	public static void trace(String message) {
		LOGGER.log(Level.FINEST, message);
	}
}

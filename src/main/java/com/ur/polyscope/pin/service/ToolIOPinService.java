package com.ur.polyscope.pin.service;

public interface ToolIOPinService {
	/**
	 * Whether the tool outputs are powered.
	 */
	boolean isPoweredPin();
}

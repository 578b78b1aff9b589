package com.ur.polyscope.io.tool;

import com.ur.polyscope.pin.service.ToolIOPinService;

/**
 * The tool I/O settings: tool communication and the tool outputs' power mode.
 */
public class ToolIOSettings implements ToolIOPinService {
	private final ToolCommInfo toolCommInfo = new ToolCommInfo();
	private boolean poweredPin;

	public ToolCommInfo getToolCommInfo() {
		return toolCommInfo;
	}

	@Override
	public boolean isPoweredPin() {
		return poweredPin;
	}

	public void setPoweredPin(boolean poweredPin) {
		this.poweredPin = poweredPin;
	}
}

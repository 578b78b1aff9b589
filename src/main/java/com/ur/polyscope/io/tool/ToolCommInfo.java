package com.ur.polyscope.io.tool;

/**
 * Whether tool communication is on.
 */
public class ToolCommInfo {
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

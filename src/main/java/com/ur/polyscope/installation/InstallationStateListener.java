/*
 * Callback run whenever the installation is reported as modified.
 */
package com.ur.polyscope.installation;

public interface InstallationStateListener {
	void installationModified();
}

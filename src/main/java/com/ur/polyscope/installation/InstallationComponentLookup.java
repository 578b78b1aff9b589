/*
 * Looks up an installation component by its class.
 */
package com.ur.polyscope.installation;

public interface InstallationComponentLookup {
	<T> T getComponent(Class<T> type);
}

/*
 * Anything that has a name to show.
 */
package com.ur.polyscope.viewfacade.naming;

public interface NamedEntity {
	String getName();
}

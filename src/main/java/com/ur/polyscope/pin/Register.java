/*
 * Marks a pin that is a register; it adds no methods.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.Pin;

public interface Register<V> extends Pin<V> {
}

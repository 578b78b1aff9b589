package com.ur.polyscope.pin;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.pin.service.IOService;

/**
 * A part of the I/O setup that writes and reads its own nodes; the caller hands in the set.
 */
public interface PersistIOPart {
	void marshal(IOService ioService, Installation installation, PersistWriter writer);

	boolean canUnmarshal(PersistReader reader);

	void unmarshal(Installation installation, PersistReader reader);
}

/*
 * Contract for output pins whose program-stop and program-state behaviour can be set and turned
 * into script: implementations keep three run-state flags and a modification choice, and build the
 * run-state choice line, writing it into a preamble when needed.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.scriptwriter.ScriptWriter;

public interface ModifiablePin extends OutputActionPin {
	public void generatePreambleScript(ScriptWriter scriptWriter);
	public int getModificationChoice();
	public void setModificationChoice(int choice);
	public String appendSetOutputRunstateDependentChoice(int choice);
	public boolean getPreserveStateAtProgramStop();
	public void setPreserveStateAtProgramStop(boolean newRunStateValue);
	public boolean getValueForProgramStop();
	public void setValueForProgramStop(boolean newRunStateValue);
	public boolean isProgramStateModeSupported();
	public boolean getProgramStateMode();
	public void setProgramStateMode(boolean newRunStateValue);
	public String generateRunstateDependentChoice();

}

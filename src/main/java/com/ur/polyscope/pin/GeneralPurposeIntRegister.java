/*
 * Integer-valued general-purpose register; the default name uses "int", while the getter and
 * setter helpers receive "integer".
 */
package com.ur.polyscope.pin;

public class GeneralPurposeIntRegister extends AbstractRegister<Integer> {
	public GeneralPurposeIntRegister(int index, Integer value, boolean isInput) {
		super(index, value, isInput, "i");
	}

	@Override
	public String getDefaultName() {
		return getDefaultName("int");
	}

	@Override
	public String generateGetterScriptCode() {
		return generateGetterScriptCode("integer");
	}

	@Override
	public String generateSetterScriptCode(String val) {
		return generateSetterScriptCode("integer", val);
	}
}

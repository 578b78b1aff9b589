/*
 * Double-valued general-purpose register that passes the type word "float" to AbstractRegister's
 * naming and script helpers and the tag "f" to its constructor.
 */
package com.ur.polyscope.pin;

public class GeneralPurposeFloatRegister extends AbstractRegister<Double> {
	public GeneralPurposeFloatRegister(int index, Double value, boolean isInput) {
		super(index, value, isInput, "f");
	}

	@Override
	public String getDefaultName() {
		return getDefaultName("float");
	}

	@Override
	public String generateGetterScriptCode() {
		return generateGetterScriptCode("float");
	}

	@Override
	public String generateSetterScriptCode(String val) {
		return generateSetterScriptCode("float", val);
	}
}

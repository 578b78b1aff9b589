package com.ur.polyscope.pin;

import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.util.HashMap;
import java.util.Map;

/**
 * A register's value is held in memory and set through setValue, not read from robot state.
 */
public abstract class AbstractRegister<V> extends AbstractPin<V> implements Pin<V>, Register<V> {
	protected final int index;
	private V value;
	private final boolean isInput;
	private final String shortName;

	public AbstractRegister(int index, V defaultValue, boolean isInput, String shortNamePrefix) {
		this.index = index;
		this.value = defaultValue;
		this.isInput = isInput;
		
		this.shortName = createShortName(shortNamePrefix, index, isInput);
	}

	/**
	 * Registers never carry an output action.
	 */
	@Override
	public OutputPinAction getOutputAction() {
		return OutputPinAction.NONE;
	}

	@Override
	public void setOutputAction(OutputPinAction action) {
		// we do nothing; no output action applies to registers
	}

	@Override
	public V getValue() {
		return value;
	}
	
	public void setValue(V value) {
		this.value = value;
	}
	
	/**
	 * This mapping differs from pins: Boolean gives BOOLEAN and Double gives FLOAT.
	 */
	@Override
	public IOServiceType getValueType() {
		if (getValue() instanceof Boolean) {
			return IOServiceType.BOOLEAN;
		} else if (getValue() instanceof Double) {
			return IOServiceType.FLOAT;
		} else if (getValue() instanceof Integer) {
			return IOServiceType.INTEGER;
		} else {
			return IOServiceType.UNKNOWN;
		}
	}

	@Override
	public boolean isInput() {
		return isInput;
	}

	public String getShortName() {
		return shortName;
	}

	@Override
	public int getPin() {
		// The register index also becomes the global output pin id used by the base class.
		return index;
	}

	/**
	 * @param type The script type name of the register, e.g. "bool" or "int".
	 * @return The script call that reads this register.
	 */
	protected String generateGetterScriptCode(String type) {
		String direction = isInput ? "input" : "output";
		// For example, input, "int", index 3 gives "read_input_int_register(3)".
		return "read_" + direction + "_" + type + "_register(" + index + ")";
	}
	
	/**
	 * @param type The script type name of the register, e.g. "bool" or "int".
	 * @return The script call that writes the given value to this register.
	 */
	protected String generateSetterScriptCode(String type, String value) {
		String direction = isInput ? "input" : "output";
		// value is inserted verbatim and must already be valid script. Output, "bool", index 5,
		// value "True" gives "write_output_bool_register(5, True)".
		return "write_" + direction + "_" + type + "_register(" + index + ", " + value + ")";
	}
	
	/**
	 * Default names are built once per type name and then reused.
	 */
	private Map<String, String> type2defaultName = new HashMap<String, String>();
	
	public String getDefaultName(String type) {
		String defaultName = type2defaultName.get(type);
		if (defaultName == null) {
			String direction = isInput ? "in" : "out"; 
			// For example, type "int", output, index 2 gives "GP_int_out[2]".
			defaultName = String.format("GP_%s_%s[%s]", type, direction, index);
			type2defaultName.put(type, defaultName);
		}
		
		return defaultName;
	}
	
	/**
	 * For example, prefix "b", input, index 7 gives "GPbi[7]".
	 */
	protected static String createShortName(String prefix, int index, boolean isInput) {
		StringBuilder sb = new StringBuilder();
		sb.append("GP");
		sb.append(prefix);
		sb.append(isInput ? 'i' : 'o');
		sb.append('[');
		sb.append(index);
		sb.append(']');
		return sb.toString();
	}
}

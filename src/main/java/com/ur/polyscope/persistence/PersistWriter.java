package com.ur.polyscope.persistence;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes child nodes whose value attribute holds a list of entries. Each entry is followed by a
 * comma, and a comma or backslash inside an entry is escaped with a backslash, so empty entries
 * and entries with commas come back unchanged.
 */
public class PersistWriter {
	static final String VALUE = "value";

	private final HierarchicalStreamWriter writer;

	public PersistWriter(HierarchicalStreamWriter writer) {
		this.writer = writer;
	}

	public void createNodeWithValueAttribute(String name, String[] values) {
		StringBuilder value = new StringBuilder();
		for (String each : values) {
			value.append(each.replace("\\", "\\\\").replace(",", "\\,")).append(',');
		}
		writer.startNode(name);
		writer.addAttribute(VALUE, value.toString());
		writer.endNode();
	}

	public void createNodeWithValueAttribute(String name, int[] values) {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = Integer.toString(values[i]);
		}
		createNodeWithValueAttribute(name, strings);
	}
}

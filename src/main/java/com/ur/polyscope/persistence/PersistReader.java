/*
 * Wraps an XStream reader with node navigation and parses the comma-terminated, backslash-escaped
 * value lists that PersistWriter writes.
 */
package com.ur.polyscope.persistence;

import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the nodes that PersistWriter writes.
 */
public class PersistReader {
	private final HierarchicalStreamReader reader;

	public PersistReader(HierarchicalStreamReader reader) {
		this.reader = reader;
	}

	public boolean hasMoreNodes() {
		return reader.hasMoreChildren();
	}

	public void moveToChildNode() {
		reader.moveDown();
	}

	public void moveToParentNode() {
		reader.moveUp();
	}

	public boolean isNode(String name) {
		return reader.getNodeName().equals(name);
	}

	/**
	 * A backslash copies the next character literally and a bare comma ends an entry. For example,
	 * "Part\, left,\," gives "Part, left" and ""; "a\\b\,," gives "a\b,". Text after the last
	 * comma is dropped, because only a comma ends an entry.
	 */
	public String[] getStringValueArray() {
		String value = reader.getAttribute(PersistWriter.VALUE);
		List<String> entries = new ArrayList<>();
		StringBuilder entry = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				entry.append(value.charAt(++i));
			} else if (c == ',') {
				entries.add(entry.toString());
				entry.setLength(0);
			} else {
				entry.append(c);
			}
		}
		return entries.toArray(new String[0]);
	}

	/**
	 * Each entry goes through Integer.parseInt, so "7,8," gives {7, 8} and a non-numeric entry
	 * throws NumberFormatException.
	 */
	public int[] getIntegerArrayValueAttribute() {
		String[] strings = getStringValueArray();
		int[] values = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			values[i] = Integer.parseInt(strings[i]);
		}
		return values;
	}
}

/*
 * Adapts XStream's untyped Converter to one class T. XStream calls canConvert, then marshal or
 * unmarshal. Those calls cast the object and wrap XStream's writer or reader in a PersistWriter or
 * PersistReader before handing them to the subclass's typed methods.
 */
package com.ur.polyscope.persistence;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * An XStream converter for one type that hands its subclass a PersistWriter or PersistReader.
 */
public abstract class ConversionStrategyTemplate<T> implements Converter {
	private final Class<T> type;

	protected ConversionStrategyTemplate(Class<T> type) {
		this.type = type;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class type) {
		// Exact class equality, so a subclass of T is not handled by this converter.
		return this.type.equals(type);
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		// The cast cannot fail when XStream picked this converter through canConvert.
		marshal(type.cast(source), new PersistWriter(writer));
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// The unmarshalling context is not passed on; the subclass sees only the PersistReader.
		return unmarshal(new PersistReader(reader));
	}

	public abstract void marshal(T toMarshal, PersistWriter writer);

	public abstract T unmarshal(PersistReader reader);
}

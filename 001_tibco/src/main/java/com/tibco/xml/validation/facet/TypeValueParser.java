/*
 * Parses a string into an atomic value for one type, and exposes that type's uber type, name,
 * namespace URI and local name.
 */
package com.tibco.xml.validation.facet;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public abstract interface TypeValueParser {
	public abstract XmlUberType getUberType();

	public abstract String getTypeName();

	public abstract String getNamespaceUri();

	public abstract String getLocalName();

	public abstract XmlAtomicValue parse(String stringValue) throws XmlAtomicValueParseException;
}

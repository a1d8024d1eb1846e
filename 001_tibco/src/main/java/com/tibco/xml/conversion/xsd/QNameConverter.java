/*
 * Converts between xsd:QName values and ExpandedName objects; an ExpandedName serves both as the
 * typed value and as its single atom. Strings and other objects are read with ExpandedName.parse,
 * and names already present pass through unchanged.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Type converter for xsd:QName, mapped to ExpandedName. Strings are read in the expanded form
 * "{namespace}local" (or a bare local name), since no prefix bindings are at hand.
 */
public class QNameConverter extends XsdBuiltInTypeConverter {

	public static final SmType qnameType = XSDL.QNAME;

	public static void registerQName(TypeConverterHandler handler) {
		handler.addConverter(new QNameConverter(qnameType.getName(), ExpandedName.class));
	}

	public QNameConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public QNameConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		return ExpandedName.parse(str);
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		if (value.isEmpty()) {
			return null;
		}
		if (value.getAtom(0) instanceof ExpandedName) {
			// An atom that already is an ExpandedName is returned itself, with no string round
			// trip.
			return value.getAtom(0);
		}
		return ExpandedName.parse(value.getAtom(0).castAsString());
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		if (value == null) {
			// Null is rejected here because value.toString() below would otherwise fail.
			throw new ConversionException("QNameConverter.convertToTypedValue: null cannot be converted to a QName.", null);
		}
		// Any other object is read from its toString form, for instance "{urn:a}b".
		return value instanceof ExpandedName ? (ExpandedName) value : ExpandedName.parse(value.toString());
	}

	public SmType getDefaultType() {
		return qnameType;
	}
}

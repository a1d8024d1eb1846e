/*
 * Converts in both directions between xsd:boolean and Java Boolean. It is registered so that
 * lookups by local name, by qualified XSD name, by Boolean.class and by the primitive boolean
 * class all reach one shared instance. Text is parsed with XsBoolean.compile and then read back
 * from the typed value.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Type converter for xsd:boolean, mapped to Boolean.
 */
public class BooleanConverter extends XsdBuiltInTypeConverter {

	public static final Class JAVA_CLASS = Boolean.class;
	public static final SmType DEFAULT_TYPE = XSDL.BOOLEAN;
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

	/**
	 * Registers the converter under its type name, the xsd type, and the Java class and boolean.
	 */
	public static void register(TypeConverterHandler handler) {
		// One instance serves all four registrations below, so every lookup route ends at the same
		// converter.
		BooleanConverter defaultConverter = new BooleanConverter(LOCAL_NAME, JAVA_CLASS);
		handler.addConverter(defaultConverter);
		// A null argument marks a key that does not apply; this registration matches only the
		// namespace-qualified type name.
		handler.addConverter(defaultConverter, ExpandedName.makeName(DEFAULT_TYPE.getNamespace(), LOCAL_NAME), (XPathPatternExpr) null, (Class) null);
		// Registering both Boolean.class and boolean.class lets boxed and primitive Java values
		// find this converter.
		handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null, JAVA_CLASS);
		handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null, boolean.class);
	}

	public BooleanConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public BooleanConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		try {
			// Parsing and casting are kept apart: compile checks the lexical form, and the
			// typed-value overload then makes the Boolean.
			return convertSimpleType(XsBoolean.compile(str));
		} catch (XmlAtomicValueParseException e) {
			// The parse exception is not passed as the cause; the message carries only the
			// rejected text.
			throw new ConversionException("BooleanConverter.convertSimpleType: cannot convert " + str + " to a Boolean.", null);
		}
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// An empty value yields null; only the first atom is read.
		if (value.isEmpty()) {
			return null;
		}
		try {
			// castAsBoolean gives a primitive, and valueOf returns the shared Boolean.TRUE or
			// Boolean.FALSE rather than a new object.
			return Boolean.valueOf(value.getAtom(0).castAsBoolean());
		} catch (XmlAtomicValueCastException e) {
			// The message names the Java class of the value, not its content.
			throw new ConversionException("BooleanConverter.convertSimpleType: cannot convert a " + value.getClass().getName() + " to a Boolean.", null);
		}
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			// The inputs accepted are those that convertToXsBoolean handles; a parse failure is
			// wrapped with the value in the message and kept as the cause.
			return XmlTypedValueConversionSupport.convertToXsBoolean(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("BooleanConverter.convertToTypedValue: " + value + " cannot be converted to an XsBoolean.", e);
		}
	}

	public SmType getDefaultType() {
		// The same xsd:boolean type whose names register uses.
		return DEFAULT_TYPE;
	}
}

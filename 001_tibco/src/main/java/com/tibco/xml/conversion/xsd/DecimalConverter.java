/*
 * Converts between xsd:decimal typed values and BigDecimal objects. A string is compiled into an
 * XsDecimal and then read through the typed-value overload, which returns the first atom cast to
 * decimal. register adds one shared instance under three keys, the local name, the expanded xsd
 * name and BigDecimal, so both schema-driven and class-driven lookups find it. Failures in either
 * direction surface as ConversionException.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.math.BigDecimal;

/**
 * Type converter for xsd:decimal, mapped to BigDecimal.
 */
public class DecimalConverter extends XsdBuiltInTypeConverter {

	/**
	 * These constants are the registration keys; changing them changes how a handler finds this
	 * converter.
	 */
	public static final Class JAVA_CLASS = BigDecimal.class;
	public static final SmType DEFAULT_TYPE = XSDL.DECIMAL;
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

	/**
	 * Registers the converter under its type name, the xsd type, and the Java class.
	 */
	public static void register(TypeConverterHandler handler) {
		DecimalConverter defaultConverter = new DecimalConverter(LOCAL_NAME, JAVA_CLASS);
		handler.addConverter(defaultConverter);
		handler.addConverter(defaultConverter, ExpandedName.makeName(DEFAULT_TYPE.getNamespace(), LOCAL_NAME), (XPathPatternExpr) null, (Class) null);
		// Unlike ByteConverter there is no primitive class entry, since BigDecimal has no
		// primitive form.
		handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null, JAVA_CLASS);
	}

	public DecimalConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public DecimalConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		try {
			// Routing through the typed overload keeps a single rule for empty values and for
			// reading only the first atom.
			return convertSimpleType(XsDecimal.compile(str));
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DecimalConverter.convertSimpleType: cannot convert " + str + " to a BigDecimal.", null);
		}
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// An empty value yields null; only the first atom is read.
		if (value.isEmpty()) {
			return null;
		}
		try {
			// The cast result is returned directly, with no boxing or further conversion here.
			return value.getAtom(0).castAsDecimal();
		} catch (XmlAtomicValueCastException e) {
			throw new ConversionException("DecimalConverter.convertSimpleType: cannot convert a " + value.getClass().getName() + " to a BigDecimal.", null);
		}
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsDecimal(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DecimalConverter.convertToTypedValue: " + value + " cannot be converted to an XsDecimal.", e);
		}
	}

	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
}

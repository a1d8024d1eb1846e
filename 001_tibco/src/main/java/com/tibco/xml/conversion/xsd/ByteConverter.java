/*
 * Converts between xsd:byte typed values and java.lang.Byte objects in both directions. A string
 * is first compiled into an XsByte and then takes the same path as any typed value, so parse and
 * cast failures both end in a ConversionException. register puts one shared instance into the
 * handler under four keys, so lookups by local name, expanded xsd name, Byte or primitive byte all
 * reach the same converter.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Type converter for xsd:byte, mapped to Byte.
 */
public class ByteConverter extends XsdBuiltInTypeConverter {

	/**
	 * These constants are also the keys register uses, and LOCAL_NAME is read from the schema
	 * type, so the registered name and the xsd type cannot drift apart.
	 */
	public static final Class JAVA_CLASS = Byte.class;
	public static final SmType DEFAULT_TYPE = XSDL.BYTE;
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

	/**
	 * Registers the converter under its type name, the xsd type, and the Java class and byte.
	 */
	public static void register(TypeConverterHandler handler) {
		ByteConverter defaultConverter = new ByteConverter(LOCAL_NAME, JAVA_CLASS);
		handler.addConverter(defaultConverter);
		handler.addConverter(defaultConverter, ExpandedName.makeName(DEFAULT_TYPE.getNamespace(), LOCAL_NAME), (XPathPatternExpr) null, (Class) null);
		handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null, JAVA_CLASS);
		// The primitive byte.class entry lets targets typed as byte, not only as Byte, find this
		// converter.
		handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null, byte.class);
	}

	public ByteConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public ByteConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		try {
			// Delegating to the typed-value overload keeps the empty-value and first-atom rules in
			// one place for both entry points.
			return convertSimpleType(XsByte.compile(str));
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("ByteConverter.convertSimpleType: cannot convert " + str + " to a Byte.", null);
		}
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// An empty value yields null; only the first atom is read.
		if (value.isEmpty()) {
			return null;
		}
		try {
			// The atom is cast to byte and then boxed; an atom whose byte cast fails raises the
			// cast exception caught below.
			return new Byte(value.getAtom(0).castAsByte());
		} catch (XmlAtomicValueCastException e) {
			throw new ConversionException("ByteConverter.convertSimpleType: cannot convert a " + value.getClass().getName() + " to a Byte.", null);
		}
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsByte(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("ByteConverter.convertToTypedValue: " + value + " cannot be converted to an XsByte.", e);
		}
	}

	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
}

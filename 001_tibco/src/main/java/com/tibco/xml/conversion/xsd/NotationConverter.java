/*
 * Maps xsd:NOTATION values to plain Java Strings and back. Text goes through XsNotation.compile
 * and is returned as its string form. Typed values yield the string form of their first atom, and
 * writing goes through XmlTypedValueConversionSupport.convertToXsNotation. registerNotation adds
 * nothing, so instances exist only where other code constructs them directly.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsNotation;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Type Converter for xsd:NOTATION type.  
 *
 * <P>
 * The Notation is simply held as a String.
 */
public class NotationConverter extends XsdBuiltInTypeConverter {

	/**
	 * The cache field has no initializer, so it is null here in static order and loadClass assigns
	 * it.
	 */
	public static final Class stringClass = NotationConverter.stringClassCache != null ? NotationConverter.stringClassCache : (stringClassCache = loadClass("java.lang.String"));
	public static final SmType notationType = XSDL.NOTATION;
	public static final String notationName = notationType.getName();

	/**
	 * @see SimpleTypeConverter#convertSimpleType(java.lang.String)
	 */
	public Object convertSimpleType(String str) {
		// Compiling before casting normalises the text through XsNotation rather than returning
		// the input string itself.
		return XsNotation.compile(str).castAsString();
	}

	/**
	 * @see SimpleTypeConverter#convertSimpleType(XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue value)
		throws ConversionException {
		String result = null;
		// An empty value gives null, and an ArrayIndexOutOfBoundsException from getAtom(0) is
		// swallowed with the same result.
		if (!value.isEmpty()) {
			try {
				//Casting upward
				result = value.getAtom(0).castAsString();
			} catch (ArrayIndexOutOfBoundsException e) {
				//Is possible to get array index exceptions this way.
			}
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
	 */
	public XmlTypedValue convertToTypedValue(Object x)
		throws ConversionException {
		XsNotation result = null;
		try {
			result = XmlTypedValueConversionSupport.convertToXsNotation(x);
		} catch (XmlAtomicValueParseException e) {
			// The parse exception is kept as the cause, and x is shown through its toString.
			throw new ConversionException("NotationConverter.convertToTypedValue: "+x+" cannot be converted to an XsNotation.",e);
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return notationType;
	}


	/**
	 * Registers nothing; no converter is added for xsd:NOTATION.
	 */
	public static void registerNotation(TypeConverterHandler handler) {
	}

	/**
	 * The String form is qualified into the XML Schema namespace by the superclass constructor;
	 * the ExpandedName form below uses the name as given.
	 */
	public NotationConverter(String name, Class stringClass2) {
		super(name, stringClass2);
	}

	public NotationConverter(ExpandedName name, Class stringClass2) {
		super(name, stringClass2);
	}

	private static Class stringClassCache;
}

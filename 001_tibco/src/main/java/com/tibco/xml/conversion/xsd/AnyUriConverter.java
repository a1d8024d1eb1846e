/*
 * Converts between xsd:anyURI values and plain Java strings. A string is first turned into a typed
 * value by convertToTypedValue, which can reject it with a ConversionException, and the first atom
 * of that typed value is then cast back to a string.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.net.MalformedURLException;

/**
 * Type converter for xsd:anyURI, mapped to the URI text as a java.lang.String. Registered by
 * local name only, so String lookups stay with StringConverter.
 */
public class AnyUriConverter extends XsdBuiltInTypeConverter {

	public static final SmType DEFAULT_TYPE = XSDL.URI_REFERENCE;

	public static void register(TypeConverterHandler handler) {
		// Only the local name is given, with no namespace, so that lookups by String.class are not
		// claimed.
		handler.addConverter(new AnyUriConverter(DEFAULT_TYPE.getName(), String.class));
	}

	public AnyUriConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public AnyUriConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		// Passing through the typed value means that a string which cannot become an XsAnyURI
		// fails here rather than being returned unchanged.
		return convertSimpleType(convertToTypedValue(str));
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// An empty value gives null, and any atoms after the first are ignored.
		return value.isEmpty() ? null : value.getAtom(0).castAsString();
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsAnyURI(value);
		} catch (MalformedURLException e) {
			// The MalformedURLException is kept as the cause, and the message names the value that
			// was rejected.
			throw new ConversionException("AnyUriConverter.convertToTypedValue: " + value + " cannot be converted to an XsAnyURI.", e);
		}
	}

	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
}

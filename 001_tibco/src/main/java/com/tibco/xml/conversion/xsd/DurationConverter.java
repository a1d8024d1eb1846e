/*
 * Converts xsd:duration values to their string form and Java objects to XsDuration values. The
 * string path runs through convertToTypedValue, so a string is first compiled into a duration and
 * only then turned back into text; malformed input fails there as a ConversionException that
 * carries the cause.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Type converter for xsd:duration, mapped to its lexical form as a java.lang.String. Registered
 * by local name only.
 */
public class DurationConverter extends XsdBuiltInTypeConverter {

	public static final SmType durationType = XSDL.DURATION;

	public static void registerDuration(TypeConverterHandler handler) {
		handler.addConverter(new DurationConverter(durationType.getName(), String.class));
	}

	public DurationConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public DurationConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		// Going through the typed value rejects strings that are not durations instead of passing
		// them through unchanged.
		return convertSimpleType(convertToTypedValue(str));
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// An empty value gives null; otherwise only the first atom's string cast is returned and
		// further atoms are ignored.
		return value.isEmpty() ? null : value.getAtom(0).castAsString();
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsDuration(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DurationConverter.convertToTypedValue: " + value + " cannot be converted to an XsDuration.", e);
		} catch (XmlAtomicValueCastException e) {
			throw new ConversionException("DurationConverter.convertToTypedValue: " + value + " cannot be converted to an XsDuration.", e);
		}
	}

	public SmType getDefaultType() {
		return durationType;
	}
}

/*
 * Converts between xsd:date typed values and GregorianCalendar objects. A string is compiled as an
 * XsDate and then handled like any typed value. The typed-value side is shared with
 * DateTimeConverter.toJavaObject, so a date becomes a calendar at the instant the value stands
 * for, in the value's own zone when it has one. Only the local name is registered.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.GregorianCalendar;

/**
 * Type converter for xsd:date, mapped to java.util.GregorianCalendar.
 */
public class DateConverter extends XsdBuiltInTypeConverter {

	public static final SmType dateType = XSDL.DATE;

	public static void registerDate(TypeConverterHandler handler) {
		// The Java class given here decides what toJavaObject builds; GregorianCalendar takes its
		// calendar branch.
		handler.addConverter(new DateConverter(dateType.getName(), GregorianCalendar.class));
	}

	public DateConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public DateConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		try {
			return convertSimpleType(XsDate.compile(str));
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DateConverter.convertSimpleType: cannot convert " + str + " to a Date.", null);
		}
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// The name passed in only labels the error raised when the first atom is not a Gregorian
		// value.
		return DateTimeConverter.toJavaObject(value, getJavaType(), "DateConverter");
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsDate(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DateConverter.convertToTypedValue: " + value + " cannot be converted to an XsDate.", e);
		}
	}

	public SmType getDefaultType() {
		return dateType;
	}
}

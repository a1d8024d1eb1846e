/*
 * Converts between xsd:gDay values and GregorianCalendar objects. A string is compiled as an XsDay
 * and handed to the typed-value overload, which copies the first atom's calendar fields into a new
 * calendar; the reverse direction goes through XmlTypedValueConversionSupport. Unlike
 * DateTimeConverter it converts no instant, so the value's own time zone plays no part.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.GregorianCalendar;

/**
 * Type converter for xsd:gDay, mapped to java.util.GregorianCalendar; DayConverter maps the same
 * type to an Integer.
 */
public class GDayConverter extends XsdBuiltInTypeConverter {

	public static final SmType dayType = XSDL.DAY;

	public static void registerGDay(TypeConverterHandler handler) {
		// Only the local name is registered, with GregorianCalendar as the Java class.
		handler.addConverter(new GDayConverter(dayType.getName(), GregorianCalendar.class));
	}

	public GDayConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public GDayConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		try {
			return convertSimpleType(XsDay.compile(str));
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("GDayConverter.convertSimpleType: cannot convert " + str + " to a gDay.", null);
		}
	}

	/**
	 * Calendar fields are taken as they stand, in the default zone; months are zero-based in
	 * GregorianCalendar.
	 */
	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		if (value.isEmpty()) {
			return null;
		}
		// An atom that is not a Gregorian value is rejected before any field is read; atoms after
		// the first are ignored.
		if (!(value.getAtom(0) instanceof XsGregorian)) {
			throw new ConversionException("GDayConverter.convertSimpleType: cannot convert a " + value.getClass().getName() + " to a gDay.", null);
		}
		XsGregorian g = (XsGregorian) value.getAtom(0);
		// The month is shifted down by one, so XML month 1 becomes calendar month 0; seconds go
		// through intValue, so 5.75 seconds becomes 5 and the fraction is dropped.
		return new GregorianCalendar(g.getYear(), g.getMonth() - 1, g.getDayOfMonth(), g.getHourOfDay(), g.getMinutes(), g.getSeconds().intValue());
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsDay(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("GDayConverter.convertToTypedValue: " + value + " cannot be converted to an XsDay.", e);
		}
	}

	public SmType getDefaultType() {
		return dayType;
	}
}

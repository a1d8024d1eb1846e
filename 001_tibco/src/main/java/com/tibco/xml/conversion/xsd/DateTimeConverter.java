/*
 * Converts between xsd:dateTime typed values and Java date objects. Strings are compiled as
 * XsDateTime, typed values go through toJavaObject, and Java objects go back through
 * XmlTypedValueConversionSupport. toJavaObject is package-visible and also serves DateConverter,
 * which passes its own Java class and name, so a change to it affects both converters.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Type converter for xsd:dateTime. The Java class given at construction, GregorianCalendar,
 * java.util.Date or java.sql.Date, is the class values convert to.
 */
public class DateTimeConverter extends XsdBuiltInTypeConverter {

	public static final Class JAVA_CLASS = GregorianCalendar.class;
	public static final SmType DEFAULT_TYPE = XSDL.DATETIME;
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

	public static void register(TypeConverterHandler handler) {
		// Only the local name is registered, with GregorianCalendar as the Java class.
		handler.addConverter(new DateTimeConverter(LOCAL_NAME, JAVA_CLASS));
	}

	public DateTimeConverter(String name, Class javaClass) {
		super(name, javaClass);
	}

	public DateTimeConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

	public Object convertSimpleType(String str) throws ConversionException {
		try {
			return convertSimpleType(XsDateTime.compile(str));
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DateTimeConverter.convertSimpleType: cannot convert " + str + " to a DateTime.", null);
		}
	}

	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		// getJavaType() is the class given at construction, so one converter class can produce
		// calendars, java.util.Date or java.sql.Date objects.
		return toJavaObject(value, getJavaType(), "DateTimeConverter");
	}

	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		try {
			return XmlTypedValueConversionSupport.convertToXsDateTime(value);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DateTimeConverter.convertToTypedValue: " + value + " cannot be converted to an XsDateTime.", e);
		}
	}

	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}

	/**
	 * Turns the first atom, a Gregorian value, into an instance of javaClass at the same instant:
	 * a java.sql.Date, a java.util.Date, or otherwise a GregorianCalendar in the value's own time
	 * zone. A value without a zone is read in the default zone. An empty value gives null.
	 */
	static Object toJavaObject(XmlTypedValue value, Class javaClass, String converterName) throws ConversionException {
		if (value.isEmpty()) {
			return null;
		}
		// Only the first atom is checked and read; further atoms are ignored, and the error names
		// the value's class, not the atom's.
		if (!(value.getAtom(0) instanceof XsGregorian)) {
			throw new ConversionException(converterName + ".convertSimpleType: cannot convert a " + value.getClass().getName() + " to a " + javaClass.getName() + ".", null);
		}
		XsGregorian gregorian = (XsGregorian) value.getAtom(0);
		// All three results are built from this one millisecond count, so they denote the same
		// instant; a value of 1970-01-01T00:00:01Z gives 1000 whichever class is asked for.
		long millis = gregorian.getTimeSinceEpoch().longValue();
		// Classes are compared by identity, so any javaClass other than these two exact classes, a
		// Date subclass included, falls through to the calendar branch.
		if (javaClass == java.sql.Date.class) {
			return new java.sql.Date(millis);
		}
		if (javaClass == Date.class) {
			return new Date(millis);
		}
		TimeZone zone = gregorian.getTimeZone();
		// The zone only decides how the calendar reports its fields; setTimeInMillis afterwards
		// fixes the instant, so the zone choice never shifts the moment.
		GregorianCalendar calendar = zone != null ? new GregorianCalendar(zone) : new GregorianCalendar();
		calendar.setTimeInMillis(millis);
		return calendar;
	}
}

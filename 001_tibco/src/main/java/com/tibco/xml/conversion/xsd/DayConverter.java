/*
 * Converts between XSDL.DAY values and a Java Integer holding the day of the month. Text is parsed
 * with XsDay.compile, and typed values must themselves be XsGregorian instances. Writing back
 * delegates to XmlTypedValueConversionSupport.convertToXsDay. Both read paths end in
 * getDayOfMonth, so the Java side never sees month, year or time-zone parts.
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

/**
 * Type Converter for xsd:Day.
 */
public class DayConverter extends XsdBuiltInTypeConverter {

	/**
	 * The cache field below has no initializer, so it is null when this runs and loadClass fills
	 * it; an explicit initializer would overwrite the cached value afterwards.
	 */
	public static final Class integerClass = DayConverter.integerClassCache != null ? DayConverter.integerClassCache : (integerClassCache = loadClass("java.lang.Integer"));
	public static final SmType dayType = XSDL.DAY;
	public static final String dayName = dayType.getName();

	/**
	 * @see SimpleTypeConverter#convertSimpleType(java.lang.String)
	 */
	public Object convertSimpleType(String str) throws ConversionException {
		XsDay day = null;
		try {
			day = XsDay.compile(str);
		} catch (XmlAtomicValueParseException e) {
			// The parse exception is not passed on as the cause, so only the input string appears
			// in the message.
			throw new ConversionException("DayConverter.convertSimpleType: cannot convert " + str+ " to an Integer Day.", null);
		}
		// Only the day of month survives: a parsed day 5 becomes Integer 5.
		return new Integer(day.getDayOfMonth());
	}

	/**
	 * @see SimpleTypeConverter#convertSimpleType(XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		Integer result = null;
		// An empty value returns null rather than failing.
		if (!value.isEmpty()) {
			//Casting upward
			if (value instanceof XsGregorian) {
				// The test is on the value object itself, not on its first atom, so a value that
				// merely holds a gregorian atom is rejected.
				result = new Integer(((XsGregorian)value).getDayOfMonth());
			} else {
				String name = value != null ? value.getClass().getName() : "NULL";
				throw new ConversionException(
					"DayConverter.convertSimpleType: cannot convert a "
						+ name
						+ " to an Integer Day.", null);
			}
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
	 */
	public XmlTypedValue convertToTypedValue(Object x) throws ConversionException {
		XsDay result = null;
		try {
			result = XmlTypedValueConversionSupport.convertToXsDay(x);
		} catch (XmlAtomicValueParseException e) {
			// Unlike the parse path above, the original exception is kept as the cause here.
			throw new ConversionException("DayConverter.convertToTypedValue: "+x+" cannot be converted to an XsDay.",e);
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return dayType;
	}

	public static void registerDay(TypeConverterHandler handler) {
		// Registered under the XSDL.DAY local name in the XML Schema namespace, with Integer as
		// the Java class.
		handler.addConverter(
			new DayConverter(XSDL.DAY.getName(), integerClass));
	}

	public DayConverter(String name, Class integerClass2) {
		super(name, integerClass2);
	}

	public DayConverter(ExpandedName name, Class integerClass2) {
		super(name, integerClass2);
	}

	private static Class integerClassCache;
}

/*
 * Turns xsd:gMonthDay values into a java.util.GregorianCalendar and back. Text is compiled with
 * XsMonthDay.compile and passed to the typed-value overload, which builds the calendar from the
 * XsGregorian fields. Writing back delegates to
 * XmlTypedValueConversionSupport.convertToXsMonthDay. registerMonthDay ties the converter to the
 * XSDL.MONTH_DAY name with GregorianCalendar as its Java class.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.GregorianCalendar;

/**
 * Type Converter for xsd:MonthDay.
 */
public class MonthDayConverter extends XsdBuiltInTypeConverter {

	/**
	 * The cache field lacks an initializer, so it reads null here and loadClass sets it.
	 */
	public static final Class calendarClass = MonthDayConverter.calendarClassCache != null ? MonthDayConverter.calendarClassCache : (calendarClassCache = loadClass("java.util.GregorianCalendar"));
	public static final SmType monthDayType = XSDL.MONTH_DAY;
	public static final String monthDayName = monthDayType.getName();

	/**
	 * @see com.tibco.xml.conversion.helpers.SimpleTypeConverter#convertSimpleType(java.lang.String)
	 */
	public Object convertSimpleType(String str) throws ConversionException {
		try {
			// Parsing and conversion share one try, so only a parse failure becomes the
			// ConversionException below.
			return convertSimpleType(XsMonthDay.compile(str));
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("MonthDayConverter.convertSimpleType: cannot convert " + str+ " to a MonthDay object.", null);
		}
	}

	/**
	 * @see com.tibco.xml.conversion.helpers.SimpleTypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		GregorianCalendar result = null;
		if (!value.isEmpty()) {
			// A non-empty value that is not an XsGregorian falls through and returns null without
			// an error.
			if (value instanceof XsGregorian) {
				try {//Casting upward
					XsGregorian monthDay = (XsGregorian) value;
					// GregorianCalendar months count from zero, so month 12 becomes 11. Year, hour
					// and minutes are taken as the value reports them, and seconds are truncated
					// by intValue, so 30.9 becomes 30.
					result = new GregorianCalendar(
						monthDay.getYear(),
						monthDay.getMonth() - 1,
						monthDay.getDayOfMonth(),
						monthDay.getHourOfDay(),
						monthDay.getMinutes(),
						monthDay.getSeconds().intValue());
				} catch (ArrayIndexOutOfBoundsException e) {
					//Is possible to get array index exceptions this way.
				}
			}
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
	 */
	public XmlTypedValue convertToTypedValue(Object x)
		throws ConversionException {
		XsMonthDay result = null;
		try {
			// The support helper decides which Java inputs it accepts, and its parse failure is
			// kept as the cause.
			result = XmlTypedValueConversionSupport.convertToXsMonthDay(x);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("MonthDayConverter.convertToTypedValue: "+x+" cannot be converted to an XsMonthDay.",e);
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return monthDayType;
	}

	public static void registerMonthDay(TypeConverterHandler handler) {
		// Registered under the XSDL.MONTH_DAY local name in the XML Schema namespace.
		handler.addConverter(new MonthDayConverter(XSDL.MONTH_DAY.getName(), calendarClass));
	}

	public MonthDayConverter(String name, Class calendar) {
		super(name, calendar);
	}

	public MonthDayConverter(ExpandedName name, Class calendar) {
		super(name, calendar);
	}

	private static Class calendarClassCache;
}

/*
 * Represents xsd:time on the Java side as a BigDecimal count of seconds since midnight. Text is
 * parsed with XsTime.compile and then handed to the typed-value overload, so both read paths
 * compute the number the same way. Writing back delegates to
 * XmlTypedValueConversionSupport.convertToXsTime, and registerTime ties the converter to the
 * XSDL.TIME name with BigDecimal as its Java class.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.math.BigDecimal;

/**
 * Type converter for xsd:time.
 */
public class TimeConverter extends XsdBuiltInTypeConverter {

	/**
	 * The cache field is still null when this runs because it has no initializer, so loadClass
	 * supplies BigDecimal.
	 */
	public static final Class decimalClass = TimeConverter.decimalClassCache != null ? TimeConverter.decimalClassCache : (decimalClassCache = loadClass("java.math.BigDecimal"));
	public static final SmType timeType = XSDL.TIME;
	public static final String timeName = timeType.getName();

	/**
	 * @see SimpleTypeConverter#convertSimpleType(java.lang.String)
	 */
	public Object convertSimpleType(String str) throws ConversionException {
		XsTime result = null;
		try {
			result = XsTime.compile(str);
		} catch (XmlAtomicValueParseException e) {
			// The parse exception is dropped and not chained as the cause.
			throw new ConversionException("TimeConverter.convertSimpleType: cannot convert " + str+ " to a BigDecimal Time.", null);
		}
		// Delegating keeps one seconds calculation for both string and typed input.
		return convertSimpleType(result);
	}

	/**
	 * @see SimpleTypeConverter#convertSimpleType(XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue value)
	throws ConversionException {
		BigDecimal result = null;
		// An empty value returns null.
		if (!value.isEmpty()) {
			try {
				//Casting upward
				XsTime time = value.getAtom(0).castAsTime();
				// Whole hours and minutes are first turned into seconds; for 01:02:03.5 this is
				// 3600 + 120 = 3720, and adding the seconds part gives 3723.5. The time zone is
				// not read here.
				result =
					new BigDecimal(
						(double) ((time.getHourOfDay() * 3600) + (time.getMinutes() * 60)));
				result = result.add(time.getSeconds());
			} catch (XmlAtomicValueCastException e) {
				String name = value != null ? value.getClass().getName() : "NULL";
				throw new ConversionException("TimeConverter.convertSimpleType: cannot convert a "+name+" to a Time.", null);
			} catch (ArrayIndexOutOfBoundsException e) {
				//Is possible to get array index exceptions this way.
			}
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
	 */
	public XmlTypedValue convertToTypedValue(Object x) throws ConversionException {
		XsTime result = null;
		try {
			// The inverse mapping from a Java value to XsTime is left entirely to the support
			// helper.
			result = XmlTypedValueConversionSupport.convertToXsTime(x);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("TimeConverter.convertToTypedValue: "+x+" cannot be converted to an XsTime.",e);
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return timeType;
	}

	public static void registerTime(TypeConverterHandler handler) {
		handler.addConverter(new TimeConverter(XSDL.TIME.getName(), decimalClass));
	}

	public TimeConverter(String name, Class timeClass) {
		super(name, timeClass);
	}

	public TimeConverter(ExpandedName name, Class timeClass) {
		super(name, timeClass);
	}

	private static Class decimalClassCache;
}

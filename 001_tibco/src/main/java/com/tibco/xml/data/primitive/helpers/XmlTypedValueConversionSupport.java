package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsCentury;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsGregorianSupport;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.data.primitive.values.XsNegativeInteger;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.data.primitive.values.XsNonPositiveInteger;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.data.primitive.values.XsNotation;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.data.primitive.values.XsYearMonth;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Contains convenience methods for creating and casting to XmlTypedValue instances.
 *
 */
public class XmlTypedValueConversionSupport {
    /**
     * Used to create an anyURI from a java.lang.Object.
     * <br><br>
     * NOTE: all exceptions which occur result from the parsing of java.lang.String and therefore
     * a null Object will result in an IllegalArgumentException runtime exception
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsAnyURI
     * @return <code>XsAnyURI</code>
     * @throws java.net.MalformedURLException
     */
    public static XsAnyURI convertToXsAnyURI(Object val) throws MalformedURLException {
        // A URL is wrapped directly; any other non-null object is passed as its toString() text.
        // The null test must come before the final branch, or val.toString() would raise
        // NullPointerException instead of the documented IllegalArgumentException.
        XsAnyURI xsAnyURI = null;
        if (val instanceof URL) {
            xsAnyURI = new XsAnyURI((URL) val);
        } else if (val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsAnyURIClass != null) ? xsAnyURIClass : (xsAnyURIClass = loadClass("com.tibco.xml.data.primitive.values.XsAnyURI"))));
        } else {
            xsAnyURI = new XsAnyURI(val.toString());
        }
        return xsAnyURI;
    }

    /**
     * Used to create an base64Binary from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsBase64Binary
     * @return <code>XsBase64Binary</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsBase64Binary convertToXsBase64Binary(Object val) throws XmlAtomicValueParseException {
        // A byte[] is taken as the raw octets; any other non-null object is parsed as base64 text.
        // Testing byte[] first keeps arrays out of the toString() branch, where they would yield
        // an identity string rather than their content.
        XsBase64Binary xsBase64Binary = null;
        if (val instanceof byte[]) {
            xsBase64Binary = new XsBase64Binary((byte[]) val);
        } else if (val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsBase64BinaryClass != null) ? xsBase64BinaryClass : (xsBase64BinaryClass = loadClass("com.tibco.xml.data.primitive.values.XsBase64Binary"))));
        } else {
            xsBase64Binary = XsBase64Binary.compile(val.toString());
        }
        return xsBase64Binary;
    }

    /**
     * Used to create a boolean from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsBoolean
     * @return <code>XsBoolean</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsBoolean convertToXsBoolean(Object val) throws XmlAtomicValueParseException {
        // Boolean is tested before Number. A Number is true exactly when its double value is not
        // zero, so 0 and -0.0 give false, while 2, 0.5 and NaN give true. Any other object is
        // parsed from its toString() text.
        XsBoolean xsBoolean = null;
        if(val instanceof Boolean) {
            xsBoolean = XsBoolean.create(((Boolean) val).booleanValue());
        } else if(val instanceof Number) {
            xsBoolean = XsBoolean.create(((Number) val).doubleValue() != 0 ? true : false);
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsBooleanClass != null) ? xsBooleanClass : (xsBooleanClass = loadClass("com.tibco.xml.data.primitive.values.XsBoolean"))));
        } else {
            xsBoolean = XsBoolean.compile(val.toString());
        }
        return xsBoolean;
    }

    /**
     * Used to create a byte from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsByte
     * @return <code>XsByte</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsByte convertToXsByte(Object val) throws XmlAtomicValueParseException {
        // byteValue() keeps the low 8 bits and drops any fraction: 300 becomes 44, 128 becomes
        // -128, and 2.7 becomes 2. Only text input goes through XsByte.compile.
        XsByte xsByte = null;
        if(val instanceof Number) {
            xsByte = new XsByte(((Number) val).byteValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsByteClass != null) ? xsByteClass : (xsByteClass = loadClass("com.tibco.xml.data.primitive.values.XsByte"))));
        } else {
            xsByte = XsByte.compile(val.toString());
        }
        return xsByte;
    }

    /**
     * Used to create a century from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsCentury
     * @return <code>XsCentury</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsCentury convertToXsCentury(Object val) throws XmlAtomicValueParseException {
        // intValue() truncates toward zero and wraps outside the int range: 19.9 gives 19.
        XsCentury xsCentury = null;
        if(val instanceof Number) {
            xsCentury = new XsCentury(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsCenturyClass != null) ? xsCenturyClass : (xsCenturyClass = loadClass("com.tibco.xml.data.primitive.values.XsCentury"))));
        } else {
            xsCentury = XsCentury.compile(val.toString());
        }
        return xsCentury;
    }

    /**
     * Used to create a date from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDate
     * @return <code>XsDate</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDate convertToXsDate(Object val) throws XmlAtomicValueParseException {
        XsDate xsDate = null;
        Calendar cal;
        if(val instanceof GregorianCalendar) {
            cal = (Calendar) val;
            // Calendar.MONTH is zero-based, so the +1 maps January (0) to month 1. Only
            // GregorianCalendar takes this field path; a Calendar of another kind is not a Date,
            // so it falls through to the toString() branch.
            xsDate = new XsDate(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val instanceof Date) {
        	Date date = (Date)val;
        	// A Date is a bare instant. It is passed as epoch milliseconds with a null offset, so
        	// this path supplies no timezone.
        	xsDate = new XsDate(date.getTime(), (XsDayTimeDuration)null);
        } else if(val instanceof java.sql.Date) {
        	Date date = (java.sql.Date)val;
        	xsDate = new XsDate(date.getTime(),(XsDayTimeDuration)null);
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDateClass != null) ? xsDateClass : (xsDateClass = loadClass("com.tibco.xml.data.primitive.values.XsDate"))));
        } else {
            xsDate = XsDate.compile(val.toString());
        }
        return xsDate;
    }

    /**
     * Used to create a dateTime from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDateTime
     * @return <code>XsDateTime</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDateTime convertToXsDateTime(Object val) throws XmlAtomicValueParseException {
        XsDateTime xsDateTime = null;
        Calendar cal;
        if(val instanceof GregorianCalendar) {
            cal = (Calendar) val;
            // The fields are read in the calendar's own zone, and the offset comes from that same
            // zone at the calendar's instant, so the local fields and the offset agree. SECOND
            // gives whole seconds and MILLISECOND is not read on this path: 10:15:07.250 yields 7
            // seconds. BigDecimal of an integral double from 0 to 59 is exact.
            xsDateTime = new XsDateTime(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    new BigDecimal((double)cal.get(Calendar.SECOND)),
                    TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val instanceof Date) {
            // A Date carries no zone of its own; the null argument leaves that choice to
            // XsGregorianSupport.createDateTime.
            xsDateTime = XsGregorianSupport.createDateTime((Date)val, null);
        } else if(val instanceof java.sql.Date) {
            xsDateTime = XsGregorianSupport.createDateTime((java.sql.Date)val, null);
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDateTimeClass != null) ? xsDateTimeClass : (xsDateTimeClass = loadClass("com.tibco.xml.data.primitive.values.XsDateTime"))));
        } else {
            xsDateTime = XsDateTime.compile(val.toString());
        }
        return xsDateTime;
    }

    /**
     * Used to create an day from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDay
     * @return <code>XsDay</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDay convertToXsDay(Object val) throws XmlAtomicValueParseException {
        // intValue() truncates toward zero: 3.8 gives 3.
        XsDay xsDay = null;
        if(val instanceof Number) {
            xsDay = new XsDay(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDayClass != null) ? xsDayClass : (xsDayClass = loadClass("com.tibco.xml.data.primitive.values.XsDay"))));
        } else {
            xsDay = XsDay.compile(val.toString());
        }
        return xsDay;
    }

    /**
     * Used to create a dayTimeDuration from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDayTimeDuration
     * @return <code>XsDayTimeDuration</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDayTimeDuration convertToXsDayTimeDuration(Object val) throws XmlAtomicValueParseException, XmlAtomicValueCastException {
        // A Number is cut to a long first, so 1.9 becomes 1. Text is first parsed as a general
        // duration and then cast, so it must pass both steps.
        XsDayTimeDuration xsDayTimeDuration = null;
        if(val instanceof Number) {
            xsDayTimeDuration = XsDayTimeDuration.makeDayTimeDuration(((Number) val).longValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDayTimeDurationClass != null) ? xsDayTimeDurationClass : (xsDayTimeDurationClass = loadClass("com.tibco.xml.data.primitive.values.XsDayTimeDuration"))));
        } else {
            xsDayTimeDuration = XsDuration.compile(val.toString()).castAsDayTimeDuration();
        }
        return xsDayTimeDuration;
    }

    /**
     * Used to create a decimal from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDecimal
     * @return <code>XsDecimal</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDecimal convertToXsDecimal(Object val) throws XmlAtomicValueParseException {
        // BigDecimal and BigInteger are both Numbers, so they must be tested before the Number
        // branch, which would round them through double. For example, BigDecimal 0.1 stays exact
        // here, but as a double it is 0.1000000000000000055511151231257827. Other Numbers do go
        // through double, so a Long of 9007199254740993 becomes 9007199254740992.
        XsDecimal xsDecimal = null;
        if(val instanceof BigDecimal) {
            xsDecimal = new XsDecimal((BigDecimal) val);
        } else if(val instanceof BigInteger) {
            xsDecimal = new XsDecimal((BigInteger) val);
        } else if(val instanceof Number) {
            xsDecimal = new XsDecimal(((Number) val).doubleValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDecimalClass != null) ? xsDecimalClass : (xsDecimalClass = loadClass("com.tibco.xml.data.primitive.values.XsDecimal"))));
        } else {
            xsDecimal = XsDecimal.compile(val.toString());
        }
        return xsDecimal;
    }

    /**
     *
     * Used to create a double from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDouble
     * @return <code>XsDouble</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDouble convertToXsDouble(Object val) throws XmlAtomicValueParseException {
        // Every Number goes through doubleValue(), so a BigDecimal beyond the double range becomes
        // Infinity and long digits beyond double precision are rounded.
        XsDouble xsDouble = null;
        if(val instanceof Number) {
            xsDouble = XsDouble.makeDouble(((Number) val).doubleValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDoubleClass != null) ? xsDoubleClass : (xsDoubleClass = loadClass("com.tibco.xml.data.primitive.values.XsDouble"))));
        } else {
            xsDouble = XsDouble.compile(val.toString());
        }
        return xsDouble;
    }

    /**
     * Used to create a duration from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsDuration
     * @return <code>XsDuration</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsDuration convertToXsDuration(Object val) throws XmlAtomicValueParseException, XmlAtomicValueCastException {
        // No type gets special handling: every non-null value, a Number included, is parsed from
        // its toString() text, so 5 is handled as "5".
        XsDuration xsDuration = null;
        if(val != null) {
            xsDuration = XsDuration.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsDurationClass != null) ? xsDurationClass : (xsDurationClass = loadClass("com.tibco.xml.data.primitive.values.XsDuration"))));
        }
        return xsDuration;
    }

    /**
     * Used to create a float from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsFloat
     * @return <code>XsFloat</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsFloat convertToXsFloat(Object val) throws XmlAtomicValueParseException {
        // floatValue() narrows: 16777217 becomes 16777216, and a double beyond the float range
        // becomes Infinity.
        XsFloat xsFloat = null;
        if(val instanceof Number) {
            xsFloat = new XsFloat(((Number) val).floatValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsFloatClass != null) ? xsFloatClass : (xsFloatClass = loadClass("com.tibco.xml.data.primitive.values.XsFloat"))));
        } else {
            xsFloat = XsFloat.compile(val.toString());
        }
        return xsFloat;
    }

    /**
     * Used to create an hexBinary from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsHexBinary
     * @return <code>XsHexBinary</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsHexBinary convertToXsHexBinary(Object val) throws XmlAtomicValueParseException {
        // A byte[] is taken as the raw octets; any other non-null object is parsed as hex text.
        // Testing byte[] first keeps arrays out of the toString() branch, where they would yield
        // an identity string rather than their content.
        XsHexBinary xsHexBinary = null;
        if (val instanceof byte[]) {
            xsHexBinary = new XsHexBinary((byte[]) val);
        } else if (val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsHexBinaryClass != null) ? xsHexBinaryClass : (xsHexBinaryClass = loadClass("com.tibco.xml.data.primitive.values.XsHexBinary"))));
        } else {
            xsHexBinary = XsHexBinary.compile(val.toString());
        }
        return xsHexBinary;
    }

    /**
     * Used to create an int from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsInt
     * @return <code>XsInt</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsInt convertToXsInt(Object val) throws XmlAtomicValueParseException {
        // intValue() wraps outside the int range and truncates toward zero: a Long of 3000000000
        // becomes -1294967296, and 2.9 becomes 2.
        XsInt xsInt = null;
        if(val instanceof Number) {
            xsInt = new XsInt(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsIntClass != null) ? xsIntClass : (xsIntClass = loadClass("com.tibco.xml.data.primitive.values.XsInt"))));
        } else {
            xsInt = XsInt.compile(val.toString());
        }
        return xsInt;
    }

    /**
     * Used to create an integer from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsInteger
     * @return <code>XsInteger</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsInteger convertToXsInteger(Object val) throws XmlAtomicValueParseException {
        // A BigInteger is kept whole. Any other Number goes through longValue(), so a BigDecimal
        // of 2.5 becomes 2.
        XsInteger xsInteger = null;
        if(val instanceof BigInteger) {
            xsInteger = new XsInteger((BigInteger) val);
        } else if(val instanceof Number) {
            xsInteger = new XsInteger(BigInteger.valueOf(((Number) val).longValue()));
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsIntegerClass != null) ? xsIntegerClass : (xsIntegerClass = loadClass("com.tibco.xml.data.primitive.values.XsInteger"))));
        } else {
            xsInteger = XsInteger.compile(val.toString());
        }
        return xsInteger;
    }

    /**
     * Used to create a language from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsLanguage
     * @return <code>XsLanguage</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsLanguage convertToXsLanguage(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsLanguage xsLanguage = null;
        if(val != null) {
            xsLanguage = XsLanguage.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsLanguageClass != null) ? xsLanguageClass : (xsLanguageClass = loadClass("com.tibco.xml.data.primitive.values.XsLanguage"))));
        }
        return xsLanguage;
    }

    /**
     * Used to create a long from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsLong
     * @return <code>XsLong</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsLong convertToXsLong(Object val) throws XmlAtomicValueParseException {
        // Every Number, BigInteger included, is matched here. longValue() keeps the low 64 bits of
        // a BigInteger (2^64 + 5 gives 5) and caps a Double at Long.MAX_VALUE (1e19 gives
        // 9223372036854775807).
        XsLong xsLong = null;
        if(val instanceof Number) {
            xsLong = new XsLong(((Number) val).longValue());
        } else if(val instanceof BigInteger) {
            xsLong = new XsLong(((BigInteger) val).longValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsLongClass != null) ? xsLongClass : (xsLongClass = loadClass("com.tibco.xml.data.primitive.values.XsLong"))));
        } else {
            xsLong = XsLong.compile(val.toString());
        }
        return xsLong;
    }

    /**
     * Used to create a month from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsMonth
     * @return <code>XsMonth</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsMonth convertToXsMonth(Object val) throws XmlAtomicValueParseException {
        // The number is passed unchanged. The zero-based +1 adjustment applies only to the
        // Calendar.MONTH reads in the calendar converters.
        XsMonth xsMonth = null;
        if(val instanceof Number) {
        	xsMonth = new XsMonth(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsMonthClass != null) ? xsMonthClass : (xsMonthClass = loadClass("com.tibco.xml.data.primitive.values.XsMonth"))));
        } else {
            xsMonth = XsMonth.compile(val.toString());
        }
        return xsMonth;
    }

    /**
     * Used to create an monthDay from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsMonthDay
     * @return <code>XsMonthDay</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsMonthDay convertToXsMonthDay(Object val) throws XmlAtomicValueParseException {
        XsMonthDay xsMonthDay = null;
        Calendar cal;
        if(val instanceof GregorianCalendar) {
            cal = (Calendar)val;
            // The fields are read in the calendar's own zone, and the offset comes from that zone
            // at the calendar's instant, so the day and the offset agree.
            xsMonthDay = new XsMonthDay(cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val instanceof Date) {
            // A Date is read in the JVM default zone, so the day can shift with the host setting.
            // For example, an instant at 23:30 UTC falls on the next day in a UTC+1 zone.
            cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTime((Date)val);
            xsMonthDay = new XsMonthDay(cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsMonthDayClass != null) ? xsMonthDayClass : (xsMonthDayClass = loadClass("com.tibco.xml.data.primitive.values.XsMonthDay"))));
        } else {
            xsMonthDay = XsMonthDay.compile(val.toString());
        }
        return xsMonthDay;
    }
    /**
     * Used to create a name from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsName
     * @return <code>XsName</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsName convertToXsName(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsName xsName = null;
        if(val != null) {
            xsName = XsName.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNameClass != null) ? xsNameClass : (xsNameClass = loadClass("com.tibco.xml.data.primitive.values.XsName"))));
        }
        return xsName;
    }

    /**
     * Used to create a NCName from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNcName
     * @return <code>XsNcName</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNcName convertToXsNcName(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsNcName xsNcName = null;
        if(val != null) {
            xsNcName = XsNcName.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNcNameClass != null) ? xsNcNameClass : (xsNcNameClass = loadClass("com.tibco.xml.data.primitive.values.XsNcName"))));
        }
        return xsNcName;
    }

    /**
     * Used to create a negativeInteger from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNegativeInteger
     * @return <code>XsNegativeInteger</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNegativeInteger convertToXsNegativeInteger(Object val) throws XmlAtomicValueParseException {
        // Non-BigInteger Numbers pass through intValue(), which can flip the sign: a Long of
        // -3000000000 wraps to 1294967296. No sign check happens in this method.
        XsNegativeInteger xsNegativeInteger = null;
        if(val instanceof BigInteger) {
            xsNegativeInteger = new XsNegativeInteger((BigInteger)val);
        } else if(val instanceof Number) {
            xsNegativeInteger = new XsNegativeInteger(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNegativeIntegerClass != null) ? xsNegativeIntegerClass : (xsNegativeIntegerClass = loadClass("com.tibco.xml.data.primitive.values.XsNegativeInteger"))));
        } else {
            xsNegativeInteger = XsNegativeInteger.compile(val.toString());
        }
        return xsNegativeInteger;
    }

    /**
     * Used to create a NMToken from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNmToken
     * @return <code>XsNmToken</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNmToken convertToXsNmToken(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsNmToken xsNmToken = null;
        if(val != null) {
            xsNmToken = XsNmToken.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNmTokenClass != null) ? xsNmTokenClass : (xsNmTokenClass = loadClass("com.tibco.xml.data.primitive.values.XsNmToken"))));
        }
        return xsNmToken;
    }

    /**
     * Used to create a nonNegativeInteger from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNonNegativeInteger
     * @return <code>XsNonNegativeInteger</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNonNegativeInteger convertToXsNonNegativeInteger(Object val) throws XmlAtomicValueParseException {
        // A BigInteger is kept whole; other Numbers are narrowed with intValue(), so a Long of
        // 3000000000 arrives as -1294967296. No sign check happens in this method.
        XsNonNegativeInteger xsNonNegativeInteger = null;
        if(val instanceof BigInteger) {
            xsNonNegativeInteger = new XsNonNegativeInteger((BigInteger) val);
        } else if(val instanceof Number) {
            xsNonNegativeInteger = new XsNonNegativeInteger(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNonNegativeIntegerClass != null) ? xsNonNegativeIntegerClass : (xsNonNegativeIntegerClass = loadClass("com.tibco.xml.data.primitive.values.XsNonNegativeInteger"))));
        } else {
            xsNonNegativeInteger = XsNonNegativeInteger.compile(val.toString());
        }
        return xsNonNegativeInteger;
    }

    /**
     * Used to create a nonPositiveInteger from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNonPositiveInteger
     * @return <code>XsNonPositiveInteger</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNonPositiveInteger convertToXsNonPositiveInteger(Object val) throws XmlAtomicValueParseException {
        // A BigInteger is kept whole; other Numbers are narrowed with intValue(), which wraps
        // outside the int range and drops fractions (-2.9 gives -2).
        XsNonPositiveInteger xsNonPositiveInteger = null;
        if(val instanceof BigInteger) {
            xsNonPositiveInteger = new XsNonPositiveInteger((BigInteger) val);
        } else if(val instanceof Number) {
            xsNonPositiveInteger = new XsNonPositiveInteger(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNonPositiveIntegerClass != null) ? xsNonPositiveIntegerClass : (xsNonPositiveIntegerClass = loadClass("com.tibco.xml.data.primitive.values.XsNonPositiveInteger"))));
        } else {
            xsNonPositiveInteger = XsNonPositiveInteger.compile(val.toString());
        }
        return xsNonPositiveInteger;
    }

    /**
     * Used to create a normalizedString from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNormalizedString
     * @return <code>XsNormalizedString</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNormalizedString convertToXsNormalizedString(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsNormalizedString xsNormalizedString = null;
        if(val != null) {
            xsNormalizedString = XsNormalizedString.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNormalizedStringClass != null) ? xsNormalizedStringClass : (xsNormalizedStringClass = loadClass("com.tibco.xml.data.primitive.values.XsNormalizedString"))));
        }
        return xsNormalizedString;
    }

    /**
     * Used to create a notation from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsNotation
     * @return <code>XsNotation</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsNotation convertToXsNotation(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsNotation xsNotation = null;
        if(val != null) {
            xsNotation = XsNotation.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsNotationClass != null) ? xsNotationClass : (xsNotationClass = loadClass("com.tibco.xml.data.primitive.values.XsNotation"))));
        }
        return xsNotation;
    }

    /**
     * Used to create a positiveInteger from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsPositiveInteger
     * @return <code>XsPositiveInteger</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsPositiveInteger convertToXsPositiveInteger(Object val) throws XmlAtomicValueParseException {
        // A BigInteger is kept whole; other Numbers are narrowed with intValue(), so a value of
        // 0.5 arrives as 0 and large Longs wrap.
        XsPositiveInteger xsPositiveInteger = null;
        if(val instanceof BigInteger) {
            xsPositiveInteger = new XsPositiveInteger((BigInteger) val);
        } else if(val instanceof Number) {
            xsPositiveInteger = new XsPositiveInteger(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsPositiveIntegerClass != null) ? xsPositiveIntegerClass : (xsPositiveIntegerClass = loadClass("com.tibco.xml.data.primitive.values.XsPositiveInteger"))));
        } else {
            xsPositiveInteger = XsPositiveInteger.compile(val.toString());
        }
        return xsPositiveInteger;
    }

    /**
     * Used to create a short from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsShort
     * @return <code>XsShort</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsShort convertToXsShort(Object val) throws XmlAtomicValueParseException {
        // shortValue() keeps the low 16 bits: 40000 becomes -25536, and 3.9 becomes 3.
        XsShort xsShort = null;
        if(val instanceof Number) {
            xsShort = new XsShort(((Number) val).shortValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsShortClass != null) ? xsShortClass : (xsShortClass = loadClass("com.tibco.xml.data.primitive.values.XsShort"))));
        } else {
            xsShort = XsShort.compile(val.toString());
        }
        return xsShort;
    }

    /**
     * Used to create a string from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsString
     * @return <code>XsString</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsString convertToXsString(Object val) throws XmlAtomicValueParseException {
        // Any non-null object is accepted through its toString() text; null is the only input
        // rejected in this method.
        XsString xsString = null;
        if(val != null) {
            xsString = XsString.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsStringClass != null) ? xsStringClass : (xsStringClass = loadClass("com.tibco.xml.data.primitive.values.XsString"))));
        }
        return xsString;
    }

    /**
     * Used to create a time from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsTime
     * @return <code>XsTime</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsTime convertToXsTime(Object val) throws XmlAtomicValueParseException {
        XsTime xsTime = null;
        if(val instanceof GregorianCalendar) {
            Calendar cal = (Calendar)val;
            // Seconds and milliseconds are folded into milliseconds within the minute: 7 s and 250
            // ms give 7250. The 1000L literal keeps the arithmetic in long.
            xsTime = new XsTime(cal.get(Calendar.HOUR_OF_DAY),
            		       cal.get(Calendar.MINUTE),
            		       cal.get(Calendar.SECOND) * 1000L + cal.get(Calendar.MILLISECOND),
            		       0,
            		       null,
            		       TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val instanceof Date) {
            // A Date has no zone, so its fields are read in the JVM default zone at call time, and
            // the offset is taken from that zone. The same Date can give a different time on hosts
            // with different default zones.
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTime((Date)val);
            xsTime = new XsTime(cal.get(Calendar.HOUR_OF_DAY),
            		       cal.get(Calendar.MINUTE),
            		       cal.get(Calendar.SECOND) * 1000L + cal.get(Calendar.MILLISECOND),
                        0,
                        null,
                        TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val instanceof java.sql.Date) {
        	Date date = (java.sql.Date)val;
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTime(new Date(date.getTime()));
            xsTime = new XsTime(cal.get(Calendar.HOUR_OF_DAY),
            		       cal.get(Calendar.MINUTE),
            		       cal.get(Calendar.SECOND) * 1000L + cal.get(Calendar.MILLISECOND),
                        0,
                        null,
                        TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsTimeClass != null) ? xsTimeClass : (xsTimeClass = loadClass("com.tibco.xml.data.primitive.values.XsTime"))));
        } else {
            xsTime = XsTime.compile(val.toString());
        }
        return xsTime;
    }

    /**
     * Used to create a token from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsToken
     * @return <code>XsToken</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsToken convertToXsToken(Object val) throws XmlAtomicValueParseException {
        // There is no typed shortcut; every non-null value is parsed from its toString() text.
        XsToken xsToken = null;
        if(val != null) {
            xsToken = XsToken.compile(val.toString());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsTokenClass != null) ? xsTokenClass : (xsTokenClass = loadClass("com.tibco.xml.data.primitive.values.XsToken"))));
        }
        return xsToken;
    }

    /**
     * Used to create an unsignedByte from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsUnsignedByte
     * @return <code>XsUnsignedByte</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsUnsignedByte convertToXsUnsignedByte(Object val) throws XmlAtomicValueParseException {
        // shortValue() is used rather than byteValue() so that 200 arrives as 200, not -56. No
        // range check happens in this method, so 300 and -1 reach the constructor unchanged.
        XsUnsignedByte xsUnsignedByte = null;
        if(val instanceof Number) {
            xsUnsignedByte = new XsUnsignedByte(((Number) val).shortValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsUnsignedByteClass != null) ? xsUnsignedByteClass : (xsUnsignedByteClass = loadClass("com.tibco.xml.data.primitive.values.XsUnsignedByte"))));
        } else {
            xsUnsignedByte = XsUnsignedByte.compile(val.toString());
        }
        return xsUnsignedByte;
    }

    /**
     * Used to create an unsignedInt from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsUnsignedInt
     * @return <code>XsUnsignedInt</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsUnsignedInt convertToXsUnsignedInt(Object val) throws XmlAtomicValueParseException {
        // longValue() is used so the full unsigned range fits: 4294967295 would wrap to -1 as an
        // int.
        XsUnsignedInt xsUnsignedInt = null;
        if(val instanceof Number) {
            xsUnsignedInt = new XsUnsignedInt(((Number) val).longValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsUnsignedIntClass != null) ? xsUnsignedIntClass : (xsUnsignedIntClass = loadClass("com.tibco.xml.data.primitive.values.XsUnsignedInt"))));
        } else {
            xsUnsignedInt = XsUnsignedInt.compile(val.toString());
        }
        return xsUnsignedInt;
    }

    /**
     * Used to create an unsignedLong from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsUnsignedLong
     * @return <code>XsUnsignedLong</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsUnsignedLong convertToXsUnsignedLong(Object val) throws XmlAtomicValueParseException {
        // BigInteger is tested first because values above Long.MAX_VALUE, such as
        // 18446744073709551615, do not fit a long. Other Numbers go through longValue().
        XsUnsignedLong xsUnsignedLong = null;
        if(val instanceof BigInteger) {
            xsUnsignedLong = new XsUnsignedLong((BigInteger) val);
        } else if(val instanceof Number) {
            xsUnsignedLong = new XsUnsignedLong(((Number) val).longValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsUnsignedLongClass != null) ? xsUnsignedLongClass : (xsUnsignedLongClass = loadClass("com.tibco.xml.data.primitive.values.XsUnsignedLong"))));
        } else {
            xsUnsignedLong = XsUnsignedLong.compile(val.toString());
        }
        return xsUnsignedLong;
    }

    /**
     * Used to create an unsignedShort from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsUnsignedShort
     * @return <code>XsUnsignedShort</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsUnsignedShort convertToXsUnsignedShort(Object val) throws XmlAtomicValueParseException {
        // intValue() is used so the full unsigned range fits: 65535 would wrap to -1 as a short.
        XsUnsignedShort xsUnsignedShort = null;
        if(val instanceof Number) {
            xsUnsignedShort = new XsUnsignedShort(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsUnsignedShortClass != null) ? xsUnsignedShortClass : (xsUnsignedShortClass = loadClass("com.tibco.xml.data.primitive.values.XsUnsignedShort"))));
        } else {
            xsUnsignedShort = XsUnsignedShort.compile(val.toString());
        }
        return xsUnsignedShort;
    }


    /**
     * Used to create a year from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsYear
     * @return <code>XsYear</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsYear convertToXsYear(Object val) throws XmlAtomicValueParseException {
        // intValue() truncates toward zero and wraps outside the int range: 2024.6 gives 2024.
        XsYear xsYear = null;
        if(val instanceof Number) {
            xsYear = new XsYear(((Number) val).intValue());
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsYearClass != null) ? xsYearClass : (xsYearClass = loadClass("com.tibco.xml.data.primitive.values.XsYear"))));
        } else {
            xsYear = XsYear.compile(val.toString());
        }
        return xsYear;
    }

    /**
     * Used to create a yearMonth from a java.lang.Object.
     * @param val
     * @see com.tibco.xml.data.primitive.values.XsYearMonth
     * @return <code>XsYearMonth</code>
     * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
     * @throws IllegalArgumentException if <code>Object</code> is <code>NULL</code>
     */
    public static XsYearMonth convertToXsYearMonth(Object val) throws XmlAtomicValueParseException {
        XsYearMonth xsYearMonth = null;
        Calendar cal = null;
        if(val instanceof GregorianCalendar) {
            cal = (Calendar)val;
            // The fields are read in the calendar's own zone, and the offset comes from that zone
            // at the calendar's instant. MONTH is zero-based, hence the +1.
            xsYearMonth = new XsYearMonth(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val instanceof Date) {
            // new GregorianCalendar() takes the JVM default zone, so a Date's year and month
            // depend on the host zone. On 31 December at 23:30 UTC, a UTC+1 host already reads
            // January of the next year.
            cal = new GregorianCalendar();
            cal.setTime((Date)val);
            xsYearMonth = new XsYearMonth(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    TimeZoneSupport.getDayTimeDuration(cal.getTimeZone(), cal.getTime()));
        } else if(val == null) {
            throw new IllegalArgumentException(conversionFailure(val, (xsYearMonthClass != null) ? xsYearMonthClass : (xsYearMonthClass = loadClass("com.tibco.xml.data.primitive.values.XsYearMonth"))));
        } else {
            xsYearMonth = XsYearMonth.compile(val.toString());
        }
        return xsYearMonth;
    }

    /**
     * Never returns normally. It builds the message and throws the IllegalArgumentException
     * itself, so the exception each converter raises on null is the one created here. The String
     * return type only lets the call sit inside the caller's throw expression. For a null value
     * the message reads "Cannot convert a NULL to a com.tibco.xml.data.primitive.values.XsInt."
     */
    private static String conversionFailure(Object val, Class typeClass) {
        // Every call site in this class passes a null val, so the name is "NULL" there. The
        // getClass() branch only serves a non-null argument.
        String valClassName = (val != null) ? val.getClass().getName() : "NULL";
        String typeClassName = typeClass.getName();
        throw new IllegalArgumentException(new StringBuffer().append("Cannot convert a ").append(valClassName).append(" to a ").append(typeClassName).append(".").toString());
    }

    /**
     * Resolves a class by name so the failure message can name the target type. A missing class is
     * rethrown as NoClassDefFoundError, an Error, so the converters need not declare
     * ClassNotFoundException. Only the message of the original exception is carried over; it is
     * not attached as the cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /* Following references are kept so as to not force Class.forName to be called every time!
    *
    */
    private static Class xsAnyURIClass = null;
    /**
     * Each field starts null and is assigned by the conditional expression in its converter, the
     * first time that converter gets null. Access is not synchronized, so two threads may both
     * call loadClass. Both then store the Class for the same name.
     */
    private static Class xsBase64BinaryClass = null;
    private static Class xsBooleanClass = null;
    private static Class xsByteClass = null;
    private static Class xsCenturyClass = null;
    private static Class xsDateClass = null;
    private static Class xsDateTimeClass = null;
    private static Class xsDayClass = null;
    private static Class xsDayTimeDurationClass = null;
    private static Class xsDecimalClass = null;
    private static Class xsDoubleClass = null;
    private static Class xsDurationClass = null;
    private static Class xsFloatClass = null;
    private static Class xsHexBinaryClass = null;
    private static Class xsIntClass = null;
    private static Class xsIntegerClass = null;
    private static Class xsLanguageClass = null;
    private static Class xsLongClass = null;
    private static Class xsMonthClass = null;
    private static Class xsMonthDayClass = null;
    private static Class xsNameClass = null;
    private static Class xsNcNameClass = null;
    private static Class xsNegativeIntegerClass = null;
    private static Class xsNmTokenClass = null;
    private static Class xsNonNegativeIntegerClass = null;
    private static Class xsNonPositiveIntegerClass = null;
    private static Class xsNormalizedStringClass = null;
    private static Class xsNotationClass = null;
    private static Class xsPositiveIntegerClass = null;
    private static Class xsShortClass = null;
    private static Class xsStringClass = null;
    private static Class xsTimeClass = null;
    private static Class xsTokenClass = null;
    private static Class xsUnsignedByteClass = null;
    private static Class xsUnsignedIntClass = null;
    private static Class xsUnsignedLongClass = null;
    private static Class xsUnsignedShortClass = null;
    private static Class xsYearClass = null;
    private static Class xsYearMonthClass = null;
}

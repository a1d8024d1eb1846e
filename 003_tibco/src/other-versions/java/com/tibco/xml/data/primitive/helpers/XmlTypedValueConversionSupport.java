/*
 * Converts arbitrary Java objects into XML Schema typed value objects, with one static method per
 * target type. Each method first checks the input against the Java types it can map directly, such
 * as numbers, BigInteger and BigDecimal, byte arrays, URL, Boolean, GregorianCalendar and Date,
 * and builds the value from that. Any other non-null input is turned into text with toString() and
 * parsed by the target type's compile method. A null input always ends in an
 * IllegalArgumentException raised inside throwConversionError. The methods share no state and need
 * no particular call order.
 */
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
 * Holds only static methods and no fields, so callers use it without an instance and concurrent
 * calls touch no shared data here.
 */
public class XmlTypedValueConversionSupport {

    /**
     * A URL is wrapped as it is; any other non-null object, including a String, goes through its
     * toString() text. MalformedURLException is declared and passed on to the caller rather than
     * caught here.
     */
    public static XsAnyURI convertToXsAnyURI(Object object) throws MalformedURLException {
        XsAnyURI returnVal = null;

        if (object instanceof URL) {
            returnVal = new XsAnyURI((URL) object);
        } else {
            if (object != null) {
                returnVal = new XsAnyURI(object.toString());
            } else {
                // throwConversionError throws before it returns, so the exception that reaches the
                // caller is the one built inside that helper, not one built on this line.
                throw new IllegalArgumentException(throwConversionError(object, XsAnyURI.class));
            }
        }
        return returnVal;
    }


    public static XsBase64Binary convertToXsBase64Binary(Object object) throws XmlAtomicValueParseException {
        XsBase64Binary returnVal = null;

        // The byte[] test comes first because an array's toString() gives its identity text, not
        // its contents. Raw bytes are therefore wrapped directly, while strings and other objects
        // are read as base64 text.
        if (object instanceof byte[]) {
            returnVal = new XsBase64Binary((byte[]) object);
        } else {
            if (object != null) {
                returnVal = XsBase64Binary.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsBase64Binary.class));
            }
        }
        return returnVal;
    }


    public static XsBoolean convertToXsBoolean(Object object) throws XmlAtomicValueParseException {
        XsBoolean returnVal = null;

        // Boolean is tested before the generic fallback so that Boolean.TRUE maps directly instead
        // of being parsed from its text "true".
        if (object instanceof Boolean) {
            returnVal = XsBoolean.create(((Boolean) object).booleanValue());
        } else if (object instanceof Number) {
            // Any non-zero number counts as true: 0 and 0.0 give false, 2 and -0.5 give true. NaN
            // compares unequal to 0, so it gives true, and -0.0 equals 0, so it gives false.
            returnVal = XsBoolean.create(((Number) object).doubleValue() != 0);
        } else {
            if (object != null) {
                // Non-Boolean, non-Number input, for example the String "1" or "false", is handed
                // to the XML boolean parser as text.
                returnVal = XsBoolean.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsBoolean.class));
            }
        }
        return returnVal;
    }
    

    public static XsByte convertToXsByte(Object object) throws XmlAtomicValueParseException {
        XsByte returnVal = null;

        if (object instanceof Number) {
            // byteValue narrows without a range check: 1.9 becomes 1 and Integer 300 becomes 44,
            // because only the low eight bits are kept.
            returnVal = new XsByte(((Number) object).byteValue());
        } else {
            if (object != null) {
                returnVal = XsByte.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsByte.class));
            }
        }
        return returnVal;
    }
    

    public static XsCentury convertToXsCentury(Object object) throws XmlAtomicValueParseException {
        XsCentury returnVal = null;

        if (object instanceof Number) {
            // intValue drops any fraction, so 19.7 becomes 19 before the century value is built.
            returnVal = new XsCentury(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsCentury.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsCentury.class));
            }
        }
        return returnVal;
    }
    

    public static XsDate convertToXsDate(Object object) throws XmlAtomicValueParseException {
        XsDate returnVal = null;

        if (object instanceof GregorianCalendar) {
            GregorianCalendar calendar = (GregorianCalendar) object;
            // The offset is computed from the calendar's own time zone at the calendar's own
            // instant, not from the JVM default zone.
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            // Calendar.MONTH counts from 0, so March reads as 2 and becomes 2 - 0 + 1 = 3, the
            // month number XML dates use.
            returnVal = new XsDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)/*0 based*/ - Calendar.JANUARY /* 0 */ + 1/*need 1 based*/, calendar.get(Calendar.DAY_OF_MONTH), dayTimeOffet);
        } else if (object instanceof Date ) {
            // A plain Date supplies only its millisecond instant, and the offset argument is null,
            // so no zone offset is passed from this branch.
            returnVal =  new XsDate(((Date) object).getTime(), (XsDayTimeDuration) null);
        } else if (object instanceof java.sql.Date) {
            java.sql.Date date = (java.sql.Date) object;
            returnVal =  new XsDate(date.getTime(), (XsDayTimeDuration) null);
        } else {
            if (object != null) {
                returnVal = XsDate.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsDate.class));
            }
        }
        return returnVal;
    }
    


    public static XsDateTime convertToXsDateTime(Object object)
            throws XmlAtomicValueParseException {
        XsDateTime returnVal = null;

        if (object instanceof GregorianCalendar) {
            GregorianCalendar calendar = (GregorianCalendar) object;
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());
            // Seconds and milliseconds are joined into one fractional value: 5 seconds and 250
            // milliseconds give 5.25.
            double seconds = calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND)/1000.0;

            // The BigDecimal is built from Double.toString, giving exactly 5.25 for the example
            // above. new BigDecimal(double) would instead keep the full binary expansion, such as
            // 0.1000000000000000055511151231257827 for 0.1.
            returnVal = new XsDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)/*0 based*/ - Calendar.JANUARY /* 0 */ + 1/*need 1 based*/,
                                       calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                                       calendar.get(Calendar.MINUTE), new BigDecimal(Double.toString(seconds)), dayTimeOffet);
        } else if (object instanceof Date) {
            // A Date is handed to XsGregorianSupport.createDateTime with a null second argument;
            // the field extraction happens there rather than here.
            returnVal =  XsGregorianSupport.createDateTime((Date) object, null);
        } else if (object instanceof java.sql.Date) {
            returnVal =  XsGregorianSupport.createDateTime((java.sql.Date) object, null);
        } else {
            if (object != null) {
                returnVal = XsDateTime.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsDateTime.class));
            }
        }
        return returnVal;
    }
    
    public static XsDay convertToXsDay(Object object) throws XmlAtomicValueParseException {
        XsDay returnVal = null;

        if (object instanceof Number) {
            // intValue drops any fraction, so 14.8 becomes day 14.
            returnVal = new XsDay(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsDay.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsDay.class));
            }
        }
        return returnVal;
    }
    
    public static XsDayTimeDuration convertToXsDayTimeDuration(Object object) throws
            XmlAtomicValueParseException, XmlAtomicValueCastException {
        XsDayTimeDuration returnVal = null;

        if (object instanceof Number) {
            // A number is reduced to a long before makeDayTimeDuration, so 2.9 becomes 2 and any
            // fraction is lost.
            returnVal = XsDayTimeDuration.makeDayTimeDuration(((Number) object).longValue());
        } else {
            if (object != null) {
                // compile is typed to return a general XsDuration, so the parsed value is narrowed
                // to the day-time form on the next line before it is returned.
                XsDuration duration = XsDayTimeDuration.compile(object.toString());
                returnVal =  duration.castAsDayTimeDuration();

            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsDayTimeDuration.class));
            }
        }
        return returnVal;
    }
    public static XsDecimal convertToXsDecimal(Object object) throws XmlAtomicValueParseException {
        XsDecimal returnVal = null;

        // BigDecimal and BigInteger are tested before the generic Number branch so that their full
        // precision is kept.
        if (object instanceof BigDecimal) {
            returnVal = new XsDecimal((BigDecimal) object);
        } else if (object instanceof BigInteger) {
            returnVal = new XsDecimal((BigInteger) object);
        } else if (object instanceof Number) {
            // Other numbers pass through double, so a Long above 2^53 loses low digits:
            // 9007199254740993 becomes 9007199254740992.
            returnVal = new XsDecimal(((Number) object).doubleValue());
        } else {
            if (object != null) {
                returnVal = XsDecimal.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsDecimal.class));
            }
        }

        return returnVal;
    }


    public static XsDouble convertToXsDouble(Object object) throws XmlAtomicValueParseException {
        XsDouble returnVal = null;

        if (object instanceof Number) {
            // Every Number is read through doubleValue, so a Float 0.1f arrives as
            // 0.10000000149011612, its exact double value.
            returnVal = XsDouble.makeDouble(((Number) object).doubleValue());
        } else {
            if (object != null) {
                returnVal = XsDouble.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsDouble.class));
            }
        }
        return returnVal;
    }


    public static XsDuration convertToXsDuration(Object object) throws
            XmlAtomicValueParseException, XmlAtomicValueCastException {
        // No Java type is mapped directly here; even a Number is turned into text and parsed as a
        // duration string.
        if (object != null) {
            // The parsed duration is returned as is, keeping any year or month part.
            XsDuration duration = XsDuration.compile(object.toString());
            return duration;
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsDuration.class));
        }
    }
    

    public static XsFloat convertToXsFloat(Object object) throws XmlAtomicValueParseException {
        XsFloat returnVal = null;

        if (object instanceof Number) {
            // floatValue narrows doubles: 0.1 becomes the nearest float, and a double such as 1e40
            // becomes Infinity because it lies beyond the float range.
            returnVal = new XsFloat(((Number) object).floatValue());
        } else {
            if (object != null) {
                returnVal = XsFloat.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsFloat.class));
            }
        }
        return returnVal;
    }
    
    public static XsHexBinary convertToXsHexBinary(Object object) throws XmlAtomicValueParseException {
        XsHexBinary returnVal = null;

        // As with base64, raw bytes are wrapped directly; any other object is read as hexadecimal
        // text through toString().
        if (object instanceof byte[]) {
            returnVal = new XsHexBinary((byte[]) object);
        } else {
            if (object != null) {
                returnVal = XsHexBinary.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsHexBinary.class));
            }
        }
        return returnVal;
    }
    

    public static XsInt convertToXsInt(Object object) throws XmlAtomicValueParseException {
        XsInt returnVal = null;

        if (object instanceof Number) {
            // intValue narrows without a range check: 2.9 becomes 2 and Long 4294967297 becomes 1,
            // because only the low 32 bits are kept.
            returnVal = new XsInt(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsInt.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsInt.class));
            }
        }
        return returnVal;
    }


    public static XsInteger convertToXsInteger(Object object) throws XmlAtomicValueParseException {
        XsInteger returnVal = null;

        // BigInteger is tested before Number to keep its full width. Every other Number goes
        // through longValue, which drops fractions: 7.9 becomes 7.
        if (object instanceof BigInteger) {
            returnVal = new XsInteger((BigInteger) object);
        } else if (object instanceof Number) {
            returnVal = new XsInteger(BigInteger.valueOf(((Number) object).longValue()));
        } else {
            if (object != null) {
                returnVal = XsInteger.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsInteger.class));
            }
        }

        return returnVal;
    }

    public static XsLanguage convertToXsLanguage(Object object) throws XmlAtomicValueParseException {
        // Text-only types have no direct mapping, so any non-null object, a Number included, is
        // parsed from its toString() text; 42 is parsed as "42".
        if (object != null) {
            return XsLanguage.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsLanguage.class));
        }
    }

    public static XsLong convertToXsLong(Object object) throws XmlAtomicValueParseException {
        XsLong returnVal = null;

        // Any Number, including a fractional one, is reduced with longValue, so 3.99 becomes 3.
        if (object instanceof Number) {
            returnVal = new XsLong(((Number) object).longValue());
        } else if (object instanceof BigInteger) {
            returnVal = new XsLong(((BigInteger) object).longValue());
        } else {
            if (object != null) {
                returnVal = XsLong.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsLong.class));
            }
        }
        return returnVal;
    }
    

    public static XsMonth convertToXsMonth(Object object) throws XmlAtomicValueParseException {
        XsMonth returnVal = null;

        if (object instanceof Number) {
            // The number is taken as the month directly, with no shift: 3 means March. This
            // differs from the Calendar-based branches, which add 1 to the zero-based
            // Calendar.MONTH.
            returnVal = new XsMonth(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsMonth.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsMonth.class));
            }
        }
        return returnVal;
    }
    

    public static XsMonthDay convertToXsMonthDay(Object object) throws XmlAtomicValueParseException {

        XsMonthDay returnVal = null;

        if (object instanceof GregorianCalendar) {
            GregorianCalendar calendar = (GregorianCalendar) object;
            // The month and day are read in the calendar's own zone, and the offset is computed
            // for the same zone and instant.
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            returnVal = new XsMonthDay(calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1,
                                       calendar.get(Calendar.DAY_OF_MONTH), dayTimeOffet);
        } else if (object instanceof Date) {
            // A Date is only an instant, so it is read through a calendar set to the JVM default
            // zone. The resulting day depends on that zone: 23:30 UTC on 31 March reads as 1 April
            // in a zone at UTC+1.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.setTime((Date) object);
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            returnVal = new XsMonthDay(calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1,
                                       calendar.get(Calendar.DAY_OF_MONTH), dayTimeOffet);
        } else {
            if (object != null) {
                returnVal = XsMonthDay.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsMonthDay.class));
            }
        }
        return returnVal;
    }
    
    public static XsName convertToXsName(Object object) throws XmlAtomicValueParseException {
        // The object's text is passed to the parser unchanged; no other Java type gets special
        // handling.
        if (object != null) {
            return XsName.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsName.class));
        }
    }
    

    public static XsNcName convertToXsNcName(Object object) throws XmlAtomicValueParseException {
        // As with the other text-only types, the only input check made here is for null.
        if (object != null) {
            return XsNcName.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsNcName.class));
        }
    }
    

    public static XsNegativeInteger convertToXsNegativeInteger(Object object) throws XmlAtomicValueParseException {

        XsNegativeInteger returnVal = null;

        // BigInteger is tested before Number so that values beyond int range are kept whole.
        if (object instanceof BigInteger) {
            returnVal =  new XsNegativeInteger((BigInteger) object);
        } else if (object instanceof Number) {
            // Other numbers go through intValue: -2.7 becomes -2, and Long -3000000000 wraps to
            // 1294967296 because only the low 32 bits are kept.
            returnVal =  new XsNegativeInteger(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsNegativeInteger.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsNegativeInteger.class));
            }
        }
        return returnVal;
    }

    public static XsNmToken convertToXsNmToken(Object object) throws XmlAtomicValueParseException {
        // Any non-null object is parsed from its toString() text.
        if (object != null) {
            return XsNmToken.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsNmToken.class));
        }
    }


    public static XsNonNegativeInteger convertToXsNonNegativeInteger(Object object) throws XmlAtomicValueParseException
    {

        XsNonNegativeInteger returnVal = null;
        // Same order as for negative integers: BigInteger first for full width, then intValue for
        // every other Number.
        if (object instanceof BigInteger) {
            returnVal = new XsNonNegativeInteger((BigInteger) object);
        } else if (object instanceof Number) {
            returnVal = new XsNonNegativeInteger(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsNonNegativeInteger.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsNonNegativeInteger.class));
            }
        }
        return returnVal;
    }


    public static XsNonPositiveInteger convertToXsNonPositiveInteger(Object object) throws XmlAtomicValueParseException {

        XsNonPositiveInteger returnVal = null;

        // BigInteger keeps full width; other numbers are cut to int, dropping any fraction, so
        // -0.5 becomes 0.
        if (object instanceof BigInteger) {
            returnVal =  new XsNonPositiveInteger((BigInteger) object);
        } else if (object instanceof Number) {
            returnVal =  new XsNonPositiveInteger(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsNonPositiveInteger.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsNonPositiveInteger.class));
            }
        }

        return returnVal;
    }

    public static XsNormalizedString convertToXsNormalizedString(Object object) throws XmlAtomicValueParseException {

        if (object != null) {
            // The toString() text is handed to the parser unchanged.
            return XsNormalizedString.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsNormalizedString.class));
        }
    }

    public static XsNotation convertToXsNotation(Object object) throws XmlAtomicValueParseException {
        // Only null is rejected here; all other input is parsed from its toString() text.
        if (object != null) {
            return XsNotation.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsNotation.class));
        }
    }

    public static XsPositiveInteger convertToXsPositiveInteger(Object object) throws XmlAtomicValueParseException {

        XsPositiveInteger returnVal = null;

        // BigInteger keeps full width; other numbers go through intValue, so 7.9 becomes 7.
        if (object instanceof BigInteger) {
            returnVal = new XsPositiveInteger((BigInteger) object);

        } else if (object instanceof Number) {
            returnVal =  new XsPositiveInteger(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsPositiveInteger.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsPositiveInteger.class));
            }
        }
        return returnVal;
    }

    public static XsShort convertToXsShort(Object object) throws XmlAtomicValueParseException {
        XsShort returnVal = null;

        if (object instanceof Number) {
            // shortValue keeps only the low 16 bits: Integer 70000 becomes 4464, that is 70000 -
            // 65536.
            returnVal = new XsShort(((Number) object).shortValue());
        } else {
            if (object != null) {
                returnVal = XsShort.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsShort.class));
            }
        }
        return returnVal;
    }

    public static XsString convertToXsString(Object object) throws XmlAtomicValueParseException {
        // Even a String input goes through compile rather than being wrapped directly, so the
        // XsString parser sees exactly the toString() text.
        if (object != null) {
            return XsString.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsString.class));
        }
    }
    

    public static XsTime convertToXsTime(Object object) throws XmlAtomicValueParseException {
        XsTime returnVal = null;

        if (object instanceof GregorianCalendar) {
            GregorianCalendar calendar = (GregorianCalendar) object;
            // The offset is taken from the calendar's own zone at its own instant, matching the
            // hour and minute read below.
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            
            // The third argument is milliseconds within the minute: 12 seconds and 345
            // milliseconds give 12 * 1000 + 345 = 12345. The 1000L makes the product a long.
            returnVal = new XsTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 
                                   calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND),
                                   0, null, dayTimeOffet);
        } else if (object instanceof Date) {

            // A Date carries no zone, so its hour and minute are read through a calendar set to
            // the JVM default zone, and the offset comes from that same zone.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.setTime((java.util.Date) object);
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());


            returnVal = new XsTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 
                                   calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND), 
                                   0, null, dayTimeOffet);
        } else if (object instanceof java.sql.Date) {
            java.sql.Date date = (java.sql.Date) object;
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.setTime(new Date(date.getTime()));
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            returnVal = new XsTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                   calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND),
                                   0, null, dayTimeOffet);
        } else {
            if (object != null) {
                returnVal = XsTime.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsTime.class));
            }
        }
        return returnVal;
    }
    

    public static XsToken convertToXsToken(Object object) throws XmlAtomicValueParseException {

        if (object != null) {
            // The toString() text is handed to the token parser as it is.
            return XsToken.compile(object.toString());
        } else {
            throw new IllegalArgumentException(throwConversionError(object, XsToken.class));
        }
    }
    

    public static XsUnsignedByte convertToXsUnsignedByte(Object object) throws XmlAtomicValueParseException {
        XsUnsignedByte returnVal = null;

        if (object instanceof Number) {
            // shortValue is used rather than byteValue because the unsigned byte range 0 to 255
            // does not fit a Java byte: 200 stays 200 as a short, whereas byteValue would give
            // -56.
            returnVal = new XsUnsignedByte(((Number) object).shortValue());
        } else {
            if (object != null) {
                returnVal = XsUnsignedByte.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsUnsignedByte.class));
            }
        }
        return returnVal;
    }
    

    public static XsUnsignedInt convertToXsUnsignedInt(Object object) throws XmlAtomicValueParseException {
        XsUnsignedInt returnVal = null;

        if (object instanceof Number) {
            // longValue is used because the unsigned int range reaches 4294967295, which exceeds
            // Java int.
            returnVal = new XsUnsignedInt(((Number) object).longValue());
        } else {
            if (object != null) {
                returnVal = XsUnsignedInt.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsUnsignedInt.class));
            }
        }
        return returnVal;
    }
    

    public static XsUnsignedLong convertToXsUnsignedLong(Object object) throws XmlAtomicValueParseException {
        XsUnsignedLong returnVal = null;
        // BigInteger is tested first so that values above Long.MAX_VALUE, up to 2^64 - 1, are
        // kept. Every other Number goes through longValue.
        if (object instanceof BigInteger) {
            returnVal = new XsUnsignedLong((BigInteger) object);
        } else if (object instanceof Number) {
            returnVal = new XsUnsignedLong(((Number) object).longValue());
        } else {
            if (object != null) {
                returnVal = XsUnsignedLong.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsUnsignedLong.class));
            }
        }
        return returnVal;
    }
    

    public static XsUnsignedShort convertToXsUnsignedShort(Object object) throws XmlAtomicValueParseException {    
        XsUnsignedShort returnVal = null;

        if (object instanceof Number) {
            // intValue is used because the unsigned short range reaches 65535, which exceeds Java
            // short.
            returnVal = new XsUnsignedShort(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsUnsignedShort.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsUnsignedShort.class));
            }
        }
        return returnVal;
    }
    

    public static XsYear convertToXsYear(Object object) throws  XmlAtomicValueParseException {    
        XsYear returnVal = null;

        if (object instanceof Number) {
            // intValue drops any fraction, so 2024.6 becomes year 2024.
            returnVal = new XsYear(((Number) object).intValue());
        } else {
            if (object != null) {
                returnVal = XsYear.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsYear.class));
            }
        }
        return returnVal;
    }
    


    public static XsYearMonth convertToXsYearMonth(Object object) throws XmlAtomicValueParseException {    
        XsYearMonth returnVal = null;


        if (object instanceof GregorianCalendar) {
            GregorianCalendar calendar = (GregorianCalendar) object;
            // The year and month are read in the calendar's own zone, with the offset computed for
            // that zone and instant.
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            
            returnVal = new XsYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1, dayTimeOffet);
        } else if (object instanceof Date) {
            // The no-argument GregorianCalendar starts in the default zone and then takes the
            // Date's instant from setTime, so the year and month shown depend on the JVM zone.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime((Date) object);
            XsDayTimeDuration dayTimeOffet = TimeZoneSupport.getDayTimeDuration(calendar.getTimeZone(), calendar.getTime());

            returnVal = new XsYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1, dayTimeOffet);
        } else {
            if (object != null) {
                returnVal = XsYearMonth.compile(object.toString());
            } else {
                throw new IllegalArgumentException(throwConversionError(object, XsYearMonth.class));
            }
        }
        return returnVal;
    }

    /**
     * Declared to return String but always throws, which lets each caller write it inside a throw
     * expression. Callers reach it only when the input is null, so the message reads, for example,
     * "Cannot convert a NULL to a com.tibco.xml.data.primitive.values.XsDate."
     */
    private static String throwConversionError(Object from, Class to) {
        // A non-null input would be named by its runtime class name; null is shown as the literal
        // NULL.
        String fromClass = from!=null ? from.getClass().getName() : "NULL";
        String toClass = to.getName();
        throw new IllegalArgumentException("Cannot convert a "+fromClass+" to a "+toClass+".");
    }
}

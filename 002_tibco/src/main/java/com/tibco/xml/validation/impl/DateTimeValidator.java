/*
 * Parses and validates the text of date and time simple types. parseValue maps the type's native
 * name through TYPE_CODES to a code. For date, time and dateTime it runs its own parsers; for the
 * partial Gregorian types it delegates to the compile methods of the value classes. The
 * hand-written parsers walk the string with a running index, using parseDigits and parseTimeZone,
 * and check field ranges with a strict GregorianCalendar. parseAtomic checks lexical facets before
 * parsing, and coerceAtomic checks value facets afterwards, re-parsing values of unknown type.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsCentury;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.schema.SmType;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * DateTimeValidator.
 * 
 */
class DateTimeValidator extends AbstractAtomicValidator {

    
    /**
     * The class holds no instance fields, so one shared instance serves every caller through
     * getInstance.
     */
    private static final XmlTypedValueValidator INSTANCE = new DateTimeValidator();
    
    /**
     * These codes are the values stored in TYPE_CODES and the labels switched on in parseValue, so
     * each code needs both a table entry and a case.
     */
    private static final int DATE_CODE = 0;
    private static final int DATETIME_CODE = 1;
    private static final int GDAY_CODE = 2;
    private static final int GMONTH_CODE = 3;
    private static final int GMONTHDAY_CODE = 4;
    private static final int YEAR_CODE = 5;
    private static final int GYEARMONTH_CODE = 6;
    private static final int TIME_CODE = 7;
    private static final int CENTURY_CODE = 8;

    /**
     * No instantiation
     */
    private DateTimeValidator() {
    }
    
    
    /**
     * Get the singleton instance of this class
     * @return The instance
     */
    public static final XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }
    
    /**
     * Converts the offset of a timezone to a xs:dayTimeDuration
     * @param timezone The timezone to convert to a differential
     * @return The converted timezone
     */
    private static XsDayTimeDuration toOffsetDuration(TimeZone timezone) {
    	// Only the raw offset is used, so daylight saving is ignored. Division truncates toward
    	// zero, so hours and minutes keep the same sign: -19800000 ms gives -330 minutes, which
    	// becomes -5 hours and -30 minutes. A null zone gives null.
    	if (timezone != null) {
            int totalMinutes = timezone.getRawOffset() / 1000 / 60;
            return XsDayTimeDuration.makeTimeZone(totalMinutes / 60, totalMinutes % 60);
    	}
    	else
    		return null;
    }
    
    /**
     * Tests a time zone offset and sets its value in the calendar.
     * @param calendar The calendar to check
     * @param offset The offset value, in milliseconds
     * @param timezoneEnabled Boolean indicating whether or not timezones are enabled
     * @return True if the offset and calendar are valid, false otherwise
     */
    private static boolean isValidOffset(Calendar calendar, int offset, boolean timezoneEnabled) {
        // With time zones enabled the limit is 14 hours (50400000 ms); otherwise any offset under
        // 24 hours is accepted. Both parsers pass false, so for them only the 24-hour bound
        // applies.
        if ((timezoneEnabled && Math.abs(offset) > 14*60*60*1000) || (Math.abs(offset) >= 24*60*60*1000)) {
    		return false;
        }
        else {
            // The offset is set and computed while the calendar is lenient, so this getTime does
            // not throw on it; strict mode is then restored for any later checks.
            calendar.setLenient(true);
    	    calendar.set(Calendar.ZONE_OFFSET, offset);
    	    calendar.getTime();
    	    calendar.setLenient(false);
            
    	    return true;
    	}
    }
    
    /**
     * Parses an integer in the value string from [start, stop).
     * Obviously, stop should be > start for anything to happen. 
     * For example, parseDigits("12345", 1, 2) = 2.
     * @return the parsed number, or -1 if the range is not all digits
     */
    private static int parseDigits(String value, int start, int stop) {
        // A string shorter than stop yields -1 instead of an index exception. When start equals
        // stop the loop does not run and 0 is returned.
        if (value.length() < stop) {
            return -1;
        }
        
    	int r = 0;
    	
    	for (int i = start; i < stop; ++i) {
    		char c = value.charAt(i);
    	
    		if (c > '9' || c < '0') {
    			return -1;
    		}
    		
    		// The number is built digit by digit: for "0930" from 0 to 4 the value goes 0, 9, 93,
    		// 930.
    		r = r * 10 + c - '0';
    	}
        
    	return r;
    }
    
    /**
     * Parses a (potential) time zone.
     * @return the offset in milliseconds, or Integer.MAX_VALUE if invalid
     */
    private static int parseTimeZone(String value, int index) {
    	int sign, hrs, mins;
    	
    	// 'Z' means an offset of 0. Otherwise the zone must be a sign ('-' sets sign to 1, meaning
    	// negative), two hour digits, ':' and two minute digits, as in "+05:30".
    	if (value.charAt(index) == 'Z') {
    		++index;
    		hrs = 0;
    		mins = 0;
            sign = 0;
    	} else {
    		if (value.charAt(index) == '-') {
    			sign = 1;
    		} else if (value.charAt(index) == '+') {
    			sign = 0;
    		} else {
    			return Integer.MAX_VALUE;
    		}
            
    		++index;
    		hrs = parseDigits(value, index, index+2);
    		index += 2;
            
    		// If the string ends right after the hour digits, charAt throws
    		// StringIndexOutOfBoundsException; the callers catch Exception and report a format
    		// error.
    		if (value.charAt(index) != ':') {
    			return Integer.MAX_VALUE;
            }
    		++index;
    		
    		mins = parseDigits(value, index, index+2);
    		index += 2;
            // This check comes only after both fields are read, because parseDigits signals bad
            // digits by returning -1 rather than throwing.
            if (hrs == -1 || mins == -1) {
                return Integer.MAX_VALUE;
            }
    	}
        
    	// The zone must end the string exactly. For example, "-05:30" gives (5*60+30)*60*1000 =
    	// 19800000, negated to -19800000, and "Z" gives 0. Integer.MAX_VALUE marks failure because
    	// no valid offset can reach it.
    	if (index == value.length()) {
            int millis = (hrs * 60 + mins) * 60 * 1000;
            return sign != 0 ? -millis : millis;
    	} else {
    		return Integer.MAX_VALUE;
    	}
    }
    
    /**
     * Expects exactly eight characters: four year digits, two month digits and two day digits, so
     * "19990531" gives 1999, 5, 31. Any non-digit or any other length is rejected.
     */
    private XsDate parseDate(String canonicalValue) throws SimpleTypeCompilerException {
        int year = 0, month = 0, day = 0;
        int timeZone = Integer.MIN_VALUE; // Indicates no timezone
        try {
            int index = 0;
            // Date part
            year = parseDigits(canonicalValue, index, index+4);
            index += 4;
            month = parseDigits(canonicalValue, index, index+2);
            index += 2;
            day = parseDigits(canonicalValue, index, index+2);
            index += 2;
            
            if (year == -1 || month == -1 || day == -1 || canonicalValue.length() != 8) {
                throw formatError(7, canonicalValue, "date", "1999-05-31");
            }
            Calendar calendar = new GregorianCalendar();
            // Resets every date and time field and the milliseconds, so fields left over from the
            // current time do not take part in validation.
            calendar.set(0, 0, 0, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setLenient(false);
            
            calendar.set(Calendar.ZONE_OFFSET, 0);
            // Calendar months are zero-based, so month 5 becomes index 4. Strict mode makes the
            // getTime inside adjustNegativeYear throw for impossible dates such as month 13 or
            // February 30, and the catch below reports that as a format error.
            calendar.set(year, month-1, day);
            adjustNegativeYear(calendar, year);
            if (timeZone != Integer.MIN_VALUE) {
                if (isValidOffset(calendar, timeZone, false /* Don't support timezones in dates */)) {
                    return new XsDate(year, month, day, toOffsetDuration(calendar.getTimeZone()));
                } else {
                    throw formatError(7, canonicalValue, "date", "1999-05-31");
                }
            } else {
                return new XsDate(year, month, day);
            }
        } catch (Exception e) {
            throw formatError(7, canonicalValue, "date", "1999-05-31");
        }
    }
    
    /**
     * For a negative year, the year field is cleared so the strict getTime validates the other
     * fields without it; the year is then set and computed leniently. For any other year, getTime
     * simply validates all fields strictly.
     */
    private static void adjustNegativeYear(Calendar calendar, int year) {
        if (year < 0) {
            calendar.clear(Calendar.YEAR);
        }
        calendar.getTime();
        if (year < 0) {
            calendar.set(Calendar.YEAR, year);
            calendar.setLenient(true);
            calendar.getTime();
        }
    }
    /**
     * Reads hh:mm:ss, then an optional fraction of up to maxFractional digits, then an optional
     * zone when timezoneEnabled is true. The fraction is kept as a nine-digit value: "13:20:00.5"
     * gives 500000000, of which the calendar receives 500 milliseconds.
     */
    private XsTime parseTime(int maxFractional, boolean timezoneEnabled, String canonicalValue) throws SimpleTypeCompilerException {
        int hour = 0, minute = 0, second = 0, millis = 0;
        int index = 0;
        int timeZone = Integer.MIN_VALUE; // Indicates no timezone
        String timeHint = "'13:20:00-05:00' or '12:15:00'";
        
        try {
            // Time part
            boolean negativeTimezone = canonicalValue.startsWith("-", index);
            if (negativeTimezone) {
                // This is a valid lexical value, but currently ignored by the Exceed
                // implementation of xsd:time and xsd:date.
            }
            hour = parseDigits(canonicalValue, index, index+2);
            index += 2;
            // charAt past the end throws, and the outer catch turns that into a format error, so a
            // short string such as "13" fails here.
            if (canonicalValue.charAt(index) != ':') {
                throw formatError(7, canonicalValue, "time", timeHint);
            } else {
                index++;
            }
            minute = parseDigits(canonicalValue, index, index+2);
            index += 2;
            if (canonicalValue.charAt(index) != ':') {
                throw formatError(7, canonicalValue, "time", timeHint);
            } else {
                index++;
            }
            second = parseDigits(canonicalValue, index, index+2);
            index += 2;
            // If maxFractional is 0, a '.' is left unread and is then treated as trailing text. It
            // fails either as a disallowed zone or as an invalid one.
            if (canonicalValue.startsWith(".", index) && maxFractional > 0) { // parse fraction part
                index++;
                int fractionDigits = 0;
                int digit=-1;
                // Stops at the first non-digit, at the end of the string, or after maxFractional
                // digits. Whatever remains is checked later as a time zone.
                while(index<canonicalValue.length() && fractionDigits<maxFractional && (-1!=(digit = Character.digit(canonicalValue.charAt(index),10)))) {
                    if(fractionDigits<9) {
                        millis = millis*10+digit;
                    }
                    ++index;
                    ++fractionDigits;
                }
                // Scales the fraction up to nine digits, so "123" becomes 123000000.
                while(fractionDigits<9) {
                    millis*=10;
                    ++fractionDigits;
                }
            }
            // Hour 24 passes this check only as 24:00:00 with no fraction.
            if (hour == -1 || minute == -1 || second == -1 || millis == -1
            		|| hour > 24 || (hour == 24 && (minute != 0 || second != 0 || millis != 0))) {
                throw formatError(7, canonicalValue, "time", timeHint);
            }
            // Anything left after the time is allowed only as a time zone, and only when
            // timezoneEnabled is true.
            if (canonicalValue.length() > index) {
                if (!timezoneEnabled) {
                    throw formatError(7, canonicalValue, "time", timeHint);
                }
                // Time zone
                timeZone = parseTimeZone(canonicalValue, index);
                if (timeZone == Integer.MAX_VALUE) {
                    throw formatError(7, canonicalValue, "time", timeHint);
                }
            }
            // Builds a strict calendar on 1 January 1970 with zero offset. Its getTime throws for
            // out-of-range fields, such as 13:61:00, and the catch reports the error.
            Calendar calendar = new GregorianCalendar();
            calendar.setLenient(false);
            calendar.set(Calendar.ZONE_OFFSET, 0);
            calendar.set(Calendar.YEAR, 1970);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            // Dividing by 1000000 turns the nine-digit fraction into milliseconds, so 500000000
            // becomes 500.
            calendar.set(Calendar.MILLISECOND, millis/1000000);
            calendar.getTime();
            if (timeZone == Integer.MIN_VALUE) { // No timezone set
                return new XsTime(hour, minute, second * 1000L, millis, null, null);
            } else {
                // The zone is accepted when it is under 24 hours and is passed on as a day-time
                // duration built from its millisecond value.
                if (isValidOffset(calendar, timeZone, false)) {
                    return new XsTime(hour, minute, second * 1000L, millis, null, XsDayTimeDuration.makeDayTimeDuration(timeZone));
                } else {
                    throw formatError(7, canonicalValue, "time", timeHint);
                }
            }
        } catch (Exception e) {
            throw formatError(7, canonicalValue, "time", timeHint);
        }
    }

    /**
     * Table that maps type names to their correct type code.
     */
    final static HashMap TYPE_CODES = new HashMap(21);

    static {
        // Fills the table with 21 names, several of which share a code. For example, "duration",
        // "timeInstant" and "dateTime.tz" all map to the dateTime code, and "month" maps to the
        // gYearMonth code. One Integer object per code is reused across its names.
        final Integer date_code = new Integer(DATE_CODE);
        final Integer datetime_code = new Integer(DATETIME_CODE);
        final Integer gday_code = new Integer(GDAY_CODE);
        final Integer gmonth_code = new Integer(GMONTH_CODE);
        final Integer gmonthday_code = new Integer(GMONTHDAY_CODE);
        final Integer year_code = new Integer(YEAR_CODE);
        final Integer gyearmonth_code = new Integer(GYEARMONTH_CODE);
        final Integer time_code = new Integer(TIME_CODE);
        final Integer century_code = new Integer(CENTURY_CODE);
        
        TYPE_CODES.put("datetime", datetime_code);
        TYPE_CODES.put("duration", datetime_code);
        TYPE_CODES.put("timePeriod", datetime_code);
        TYPE_CODES.put("timeInstant", datetime_code);
        TYPE_CODES.put("dateTime", datetime_code);
        TYPE_CODES.put("recurringDuration", datetime_code);
        TYPE_CODES.put("datetimetz", datetime_code);
        TYPE_CODES.put("dateTime.tz", datetime_code);
        TYPE_CODES.put("time.tz", time_code);
        TYPE_CODES.put("time", time_code);
        TYPE_CODES.put("date", date_code);
        TYPE_CODES.put("month", gyearmonth_code);
        TYPE_CODES.put("gYearMonth", gyearmonth_code);
        TYPE_CODES.put("year", year_code);
        TYPE_CODES.put("gYear", year_code);
        TYPE_CODES.put("century", century_code);
        TYPE_CODES.put("recurringDate", gmonthday_code);
        TYPE_CODES.put("gMonthDay", gmonthday_code);
        TYPE_CODES.put("recurringDay", gday_code);
        TYPE_CODES.put("gDay", gday_code);
        TYPE_CODES.put("gMonth", gmonth_code);
    }

    /**
     * Parses an XmlAtomicValue from the given string.
     * @throws SimpleTypeCompilerException
     */
    protected XmlAtomicValue parseValue(SmType typeContext, String canonicalValue) throws SimpleTypeCompilerException {
        // A native name that is not in the table is reported through formatError together with
        // that name.
        Integer byteValue = (Integer)TYPE_CODES.get(getNativeName(typeContext));
        if (byteValue == null) {
            throw formatError(19, getNativeName(typeContext));
        }
        switch (byteValue.intValue()) {
            case DATE_CODE:
                // Date part
                return parseDate(canonicalValue);
                
            case DATETIME_CODE: {
                // Split at T
                int timeIndex = canonicalValue.indexOf("T");
                    
                if (timeIndex == -1) {
                    throw formatError(7, canonicalValue, "datetime", "1999-05-31");
                }
                String dateString = canonicalValue.substring(0, timeIndex);
                String timeString = canonicalValue.substring(timeIndex + 1);
                
                // Up to nine fraction digits are read, and a time zone is allowed only when the
                // type's value type is "datetime", "time.tz" or "datetimetz".
                int maxFractionDigits=9;
                String sBuiltAs = typeContext.getValueType();
                boolean timeZoneSupported = sBuiltAs != null && (sBuiltAs.equals("datetime") || sBuiltAs.equals("time.tz") || sBuiltAs.equals("datetimetz"));

                // Each part must parse on its own, and a failure throws a format error that shows
                // only that part's text.
                XsDate date = parseDate(dateString);
                XsTime time = parseTime(maxFractionDigits, timeZoneSupported, timeString);
                
                // Copy over year, month and day from the xsdate
                return new XsDateTime(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                                        time.getHourOfDay(), time.getMinutes(),
                                        time.getSeconds(), time.getGmtOffset());
            }
            case GDAY_CODE:
                // The partial Gregorian types are parsed by their value classes. Their parse
                // exception is replaced by a format error carrying the type name and a sample
                // value.
                try {
                    return XsDay.compile(canonicalValue);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7, canonicalValue, "gDay", "---28");
                }
                
            case GMONTH_CODE:
                try {
                    return XsMonth.compile(canonicalValue);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7, canonicalValue, "gMonth", "--12");
                }
                
            case GMONTHDAY_CODE:
                try {
                    return XsMonthDay.compile(canonicalValue);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7, canonicalValue, "gMonthDay", "--12-25");
                }
                
            case YEAR_CODE:
                try {
                    return XsYear.compile(canonicalValue);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7, canonicalValue, "year", "1999");
                }
                
            case GYEARMONTH_CODE:
                try {
                    return XsYearMonth.compile(canonicalValue);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7, canonicalValue, "month", "1995-05");
                }
                
            case TIME_CODE:
                // Uses the same fraction limit and time zone rule as the dateTime case.
                int maxFractionDigits=9;
                String sBuiltAs = typeContext.getValueType();
                boolean timeZoneSupported = sBuiltAs != null && (sBuiltAs.equals("datetime") || sBuiltAs.equals("time.tz") || sBuiltAs.equals("datetimetz"));
                return parseTime(maxFractionDigits, timeZoneSupported, canonicalValue);
                
            case CENTURY_CODE:
                try {
                    return XsCentury.compile(canonicalValue);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7, canonicalValue, "century", "20");
                }
            
            default:
                // Every code in TYPE_CODES has a case, so this line is reached only if the table
                // gains a code without one.
                throw new RuntimeException("Unexpected byteValue: " + byteValue.byteValue());
        }
    }

    
    
    //
    // XmlTypedValueValidator methods
    //

    @Override
    XmlAtomicValue parseAtomic(SmType typeContext, SerializationContext context, String value) throws SimpleTypeCompilerException {
        // Lexical facets are checked on the raw string before parsing, so a facet failure is
        // reported ahead of a format error.
        applyLexicalSpaceFacets(typeContext, value);
        
        // parse the character data to make sure its valid
        return coerceAtomic(typeContext, context, parseValue(typeContext, value));
    }
    

    /**
     * Value facets are checked on the parsed value. parseAtomic and coerceAtomic call each other,
     * and the cycle ends once parseValue yields a value of a known type.
     */
    @Override
    XmlAtomicValue coerceAtomic(SmType typeContext, SerializationContext context, XmlAtomicValue value) throws SimpleTypeCompilerException {
        // Values of unknown type are re-parsed from their serialized form. parseAtomic then
        // calls back here with the parsed value.
        if(value.isUnknownType()) {
            return parseAtomic(typeContext, context, value.getSerializedForm(context));
        }
        applyValueSpaceFacets(typeContext, context, value,null);
        return value ;
    }
}

/*
 * Validates XML date and time text against a schema atom type and turns it into a typed value.
 * parseByType looks up the type's native name in typeCodes. Date, dateTime and time text is parsed
 * here with parseDigits, parseOffset, parseTime and a non-lenient GregorianCalendar. gDay, gMonth,
 * gMonthDay, year, gYearMonth and century text goes to the compile method of the matching value
 * class. Any parse failure becomes a format error that names the type and shows an example.
 * validateAtom applies lexical facets before parsing and value-space facets after it, and a value
 * of unknown type is reserialized and sent back through the string path.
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
 * DateTimeTypeValidator
 */
class DateTimeTypeValidator
        extends AtomicTypedValueValidator {

    /**
     * Shared stateless instance; the private constructor leaves getInstance as the only way to get
     * a validator.
     */
    private static final XmlTypedValueValidator instance = new DateTimeTypeValidator();

    private DateTimeTypeValidator() {
        // Singleton.
    }

    public static final XmlTypedValueValidator getInstance() {
        return instance;
    }

    /**
     * Converts a time zone's raw offset (daylight saving ignored) from milliseconds to hours and
     * minutes, keeping the sign on both parts because Java's remainder takes the dividend's sign.
     * For example -19,800,000 ms becomes -19,800 s, then -330 min, then -5 h and -30 min. A null
     * zone gives null.
     */
    private static XsDayTimeDuration toDuration(TimeZone tz) {
        if (tz != null) {
            int rawOffset = tz.getRawOffset() / 1000;
            rawOffset = rawOffset / 60; //convert to minutes.
            return XsDayTimeDuration.makeTimeZone(rawOffset / 60, rawOffset % 60); //convert to hours and minutes.
        } else {
            return null;
        }
    }

    /**
     * Returns false for an offset above 840 minutes (14 hours) when rigid, or for any offset of 24
     * hours or more. Otherwise it stores the offset on the calendar. Every call here passes rigid
     * as false, so only the 24-hour limit applies.
     */
    private static boolean isValidOffset(Calendar cal, int offset, boolean rigid) {
        boolean result = true;
        if (rigid && Math.abs(offset) > 840 * 60 * 1000) {
            result = false;
        } else if (Math.abs(offset) >= 24 * 60 * 60 * 1000) {
            result = false;
        } else {
            // The zone offset is set and recomputed under lenient mode, and non-lenient checking
            // is turned back on afterwards for later field validation.
            cal.setLenient(true);
            cal.set(Calendar.ZONE_OFFSET, offset);
            cal.getTime();
            cal.setLenient(false);
        }
        return result;
    }

    /**
     * Reads str[start, end) as an unsigned decimal number and returns -1 if the string is shorter
     * than end or if any character is not 0-9. For example "2024" over 0..4 gives 2024. An empty
     * range gives 0.
     */
    private static int parseDigits(String str, int start, int end) {
        if (str.length() < end) {
            return -1;
        }
        int result = 0;

        for (int i = start; i < end; i++) {
            char ch = str.charAt(i);
            if ((ch <= '9') && (ch >= '0')) {
                result *= 10;
                result += ch - '0';
            } else {
                return -1;
            }
        }
        return result;
    }

    /**
     * Parses a trailing zone designator and returns its offset in milliseconds, or
     * Integer.MAX_VALUE as a failure marker. "Z" gives 0 and "+05:30" gives (5*60+30)*60*1000 =
     * 19,800,000. The designator must reach exactly the end of the string. Hour and minute ranges
     * are not checked here.
     */
    private static int parseOffset(String value, int index) {
        int result = 1;
        int hours = 0;
        int mins = 0;
        if (value.charAt(index) == 'Z') {
            index++;
        } else {
            if (value.charAt(index) == '-') {
                result = -1;
            } else if (value.charAt(index) == '+') {
                // positive offset
            } else {
                return Integer.MAX_VALUE;
            }
            index++;
            hours = parseDigits(value, index, index + 2);
            index += 2;
            // Text that ends early makes charAt throw StringIndexOutOfBoundsException; parseTime
            // catches it and reports a format error.
            if (value.charAt(index) != ':') {
                return Integer.MAX_VALUE;
            }
            index++;
            mins = parseDigits(value, index, index + 2);
            index += 2;
            // Both digit fields are checked together here because parseDigits signals bad input
            // with -1 rather than by throwing.
            if (hours == -1 || mins == -1) {
                return Integer.MAX_VALUE;
            }
        }
        // Anything left after the designator, such as "Z1", fails the parse.
        if (index == value.length()) {
            result *= (hours * 60 + mins) * 60 * 1000;
            return result;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Reads exactly eight characters as a four-digit year, a two-digit month and a two-digit day.
     * It relies on a non-lenient calendar to reject impossible dates such as month 13 or day 30 in
     * February. offset starts as the MIN_VALUE marker and nothing in this method changes it, so
     * the result carries no zone.
     */
    private XsDate parseDate(String str) throws SimpleTypeCompilerException {
        int year = 0;
        int month = 0;
        int day = 0;
        int offset = Integer.MIN_VALUE;

        // Every exception inside this try is caught below, including the format errors thrown here
        // and calendar exceptions, and each one is reported as the same date format error.
        try {
            year = parseDigits(str, 0, 4);
            month = parseDigits(str, 4, 6);
            day = parseDigits(str, 6, 8);

            // The length test rejects extra characters; parseDigits already rejects strings that
            // are too short.
            if (year == -1 || month == -1 || day == -1 || str.length() != 8) {
                throw formatError(7, str, "date", "1999-05-31");
            }

            Calendar cal = new GregorianCalendar();

            // Zeroes year through second, then Calendar.MILLISECOND (14) and Calendar.ZONE_OFFSET
            // (15), so fields left over from the current time play no part in validation.
            cal.set(0, 0, 0, 0, 0, 0);
            cal.set(14, 0);
            cal.setLenient(false);

            cal.set(15, 0);

            // Calendar months are zero-based, so month 5 is stored as 4.
            cal.set(year, month - 1, day);

            // Its getTime call is what makes the non-lenient calendar throw for an out-of-range
            // month or day.
            adjustEra(cal, year);

            // Contract: Check for timezone offset
            if (offset != Integer.MIN_VALUE) {
                if (isValidOffset(cal, offset, false)) {
                    return new XsDate(year, month, day, toDuration(cal.getTimeZone()));
                } else {
                    throw formatError(7, str, "date", "1999-05-31");
                }
            } else {
                return new XsDate(year, month, day);
            }

        } catch (Exception e) {
            //Contract: Catch specific exception
            throw formatError(7, str, "date", "1999-05-31");
        }
    }

    /**
     * Forces the calendar to compute its fields, which throws for invalid fields while the
     * calendar is non-lenient. For a negative year it clears YEAR before that check, then sets the
     * year and recomputes leniently so the calendar adjusts the era. parseDigits never returns a
     * negative year, so parseDate always takes the plain path.
     */
    private static void adjustEra(Calendar c, int year) {
        if (year < 0) {
            c.clear(Calendar.YEAR);
        }
        c.getTime();
        if (year < 0) {
            c.set(Calendar.YEAR, year);
            // get Calendar to adjust fields:
            c.setLenient(true);
            c.getTime();
        }
    }

    /**
     * Parses "hh:mm:ss" with an optional fraction of up to maxFractional digits. When allowDate is
     * true it also accepts a trailing zone offset. The fraction is kept as a nine-digit nanosecond
     * count in msec. Hours are checked here, while minutes and seconds are checked by a
     * non-lenient calendar set to 1970-01-01 UTC.
     */
    private XsTime parseTime(int maxFractional, boolean allowDate, String str) throws SimpleTypeCompilerException {
        int hour = 0;
        int min = 0;
        int sec = 0;
        int msec = 0;
        int offset = Integer.MIN_VALUE;
        int index = 0;

        String format = "'13:20:00-05:00' or '12:15:00'";
        try {
            str.startsWith("-", index);
            // A missing or non-digit field yields -1 and is rejected after all fields are read,
            // but a wrong separator is rejected at once.
            hour = parseDigits(str, index, index + 2);
            index += 2;
            if (str.charAt(index) != ':') {
                throw formatError(7, str, "time", format);
            }
            index++;
            min = parseDigits(str, index, index + 2);
            index += 2;
            if (str.charAt(index) != ':') {
                throw formatError(7, str, "time", format);
            }
            index++;
            sec = parseDigits(str, index, index + 2);
            index += 2;

            // With maxFractional of zero the dot is not consumed and counts as trailing text,
            // which is rejected unless an offset is allowed.
            if (str.startsWith(".", index) && maxFractional > 0) {
                index++;
                int len = 0;
                msec = 0;

                int digit;

                // Stops at the first non-digit, at the end of the string, or after maxFractional
                // digits. Digits past the ninth are consumed but not accumulated.
                while (index < str.length() && len < maxFractional && (-1 != (digit = Character.digit(str.charAt(index), 10)))) {
                    if (len < 9) {
                        msec *= 10;
                        msec += digit;
                    }
                    index++;
                    len++;
                }

                // Scales the fraction up to nine digits. For example ".5" reads 5 and is padded to
                // 500,000,000 nanoseconds.
                while (len < 9) {
                    len++;
                    msec *= 10;
                }
            }
            // Contract: See whether parsed values are valid
            if (hour == -1 || min == -1 || sec == -1 || msec == -1 || hour > 24 || (hour == 24 && (min != 0 || sec != 0 || msec != 0))) {
                // Rejects a missing field and any hour past 24. Hour 24 passes this check only
                // when minutes, seconds and fraction are all zero.
                throw formatError(7, str, "time", format);
            }

            // Any characters left after the seconds and fraction must form a zone offset, and are
            // only accepted when allowDate is true.
            if (str.length() > index) {
                if (allowDate) {
                    offset = parseOffset(str, index);
                    // Contract: See whether parsed offset is valid
                    if (offset == Integer.MAX_VALUE) {
                        throw formatError(7, str, "time", format);
                    }
                } else {
                    throw formatError(7, str, "time", format);
                }
            }

            // The fixed 1970-01-01 date in zone 0 gives the time fields a base date for the
            // non-lenient range checks.
            Calendar cal = new GregorianCalendar();

            cal.setLenient(false);
            cal.set(Calendar.ZONE_OFFSET, 0);

            cal.set(Calendar.YEAR, 1970);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);

            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, sec);
            // Nanoseconds become milliseconds: 500,000,000 / 1,000,000 = 500.
            cal.set(Calendar.MILLISECOND, msec / 1000000);

            // Forces field validation, so out-of-range minutes or seconds throw here and are
            // turned into a format error by the catch.
            cal.getTime();

            //Contract: check for timezone offset.
            if (offset != Integer.MIN_VALUE) {
                if (isValidOffset(cal, offset, false)) {
                    // Passes the offset in milliseconds, for example -18,000,000 for "-05:00".
                    return new XsTime(hour, min, (long) sec * 1000, msec, null, XsDayTimeDuration.makeDayTimeDuration(offset));
                } else {
                    throw formatError(7, str, "time", format);
                }
            } else {
                return new XsTime(hour, min, (long) sec * 1000, msec, null, null);
            }
        } catch (Exception e) {
            // Turns every failure into the same time format error, including
            // StringIndexOutOfBoundsException from input that is too short.
            throw formatError(7, str, "time", format);
        }
    }

    /**
     * Codes that parseByType switches on. Each value fits in a byte, which the switch relies on.
     */
    private static final int TYPE_DATE = 0;

    private static final int TYPE_DATE_TIME = 1;

    private static final int TYPE_G_DAY = 2;

    private static final int TYPE_G_MONTH = 3;

    private static final int TYPE_G_MONTH_DAY = 4;

    private static final int TYPE_YEAR = 5;

    private static final int TYPE_G_YEAR_MONTH = 6;

    private static final int TYPE_TIME = 7;

    private static final int TYPE_CENTURY = 8;

    /**
     * Maps native type names, including older aliases, to type codes. Twenty-one names are put
     * into the map, and several aliases share a code; for example "timeInstant" and "dateTime.tz"
     * both map to the dateTime code. The map is only written in the static block.
     */
    static final HashMap typeCodes = new HashMap(21);

    static {
        Integer date = new Integer(TYPE_DATE);
        Integer dateTime = new Integer(TYPE_DATE_TIME);
        Integer day = new Integer(TYPE_G_DAY);
        Integer month = new Integer(TYPE_G_MONTH);
        Integer monthDay = new Integer(TYPE_G_MONTH_DAY);
        Integer year = new Integer(TYPE_YEAR);
        Integer yearMonth = new Integer(TYPE_G_YEAR_MONTH);
        Integer time = new Integer(TYPE_TIME);
        Integer century = new Integer(TYPE_CENTURY);
        //DateTime
        typeCodes.put("datetime", dateTime);
        typeCodes.put("duration", dateTime);
        typeCodes.put("timePeriod", dateTime);
        typeCodes.put("timeInstant", dateTime);
        typeCodes.put("dateTime", dateTime);
        typeCodes.put("recurringDuration", dateTime);
        typeCodes.put("datetimetz", dateTime);
        typeCodes.put("dateTime.tz", dateTime);
        //Time
        typeCodes.put("time.tz", time);
        typeCodes.put("time", time);
        //Date
        typeCodes.put("date", date);
        //Year and month
        typeCodes.put("month", yearMonth);
        typeCodes.put("gYearMonth", yearMonth);
        //Year
        typeCodes.put("year", year);
        typeCodes.put("gYear", year);
        //Century
        typeCodes.put("century", century);
        //Month and day
        typeCodes.put("recurringDate", monthDay);
        typeCodes.put("gMonthDay", monthDay);
        //Day
        typeCodes.put("recurringDay", day);
        typeCodes.put("gDay", day);
        //Month
        typeCodes.put("gMonth", month);
    }

    /**
     * Picks a parser by the type's native name and rejects names that have no code. dateTime text
     * is split at its first 'T' and both halves are parsed here. Time text is parsed here, and the
     * remaining forms are handed to their value classes.
     */
    protected XmlAtomicValue parseByType(SmType atomType, String val) throws SimpleTypeCompilerException {
        Integer tcode = (Integer) typeCodes.get(getNativeName(atomType));
        if (tcode == null) {
            throw formatError(19, getNativeName(atomType));
        }

        switch (tcode.byteValue()) {
            case TYPE_DATE:
                return parseDate(val);
            case TYPE_DATE_TIME:
                // "2024T10:00:00" splits into "2024" and "10:00:00", and text without a 'T' is
                // rejected before either half is parsed.
                int tIndex = val.indexOf("T");
                if (tIndex == -1) {
                    throw formatError(7, val, "datetime", "1999-05-31");
                }
                String cDate = val.substring(0, tIndex);
                String cTime = val.substring(tIndex + 1);

                int mFractional = 9;//full nanos are supported
                String valueType = atomType.getValueType();
                // A zone offset on the time part is accepted only when the type's value type is
                // "datetime", "time.tz" or "datetimetz". A null value type never allows one.
                boolean allowDateOffset = valueType != null && (
                        valueType.equals("datetime") ||
                        valueType.equals("time.tz") ||
                        valueType.equals("datetimetz"));
                XsDate xsDate = parseDate(cDate);
                XsTime xsTime = parseTime(mFractional, allowDateOffset, cTime);

                // The date half never carries a zone, so the only zone on the result is the offset
                // returned with the time half.
                return new XsDateTime(xsDate.getYear(),
                        xsDate.getMonth(),
                        xsDate.getDayOfMonth(),
                        xsTime.getHourOfDay(),
                        xsTime.getMinutes(),
                        xsTime.getSeconds(),
                        xsTime.getGmtOffset());
            // The value classes parse these forms themselves; their parse exceptions are replaced
            // with a format error showing an example.
            case TYPE_G_DAY:
                try {
                    return XsDay.compile(val);
                } catch (XmlAtomicValueParseException lex) {
                    throw formatError(7, val, "gDay", "---28");
                }

            case TYPE_G_MONTH:
                try {
                    return XsMonth.compile(val);
                } catch (XmlAtomicValueParseException lex) {
                    throw formatError(7, val, "gMonth", "--12");
                }

            case TYPE_G_MONTH_DAY:
                try {
                    return XsMonthDay.compile(val);
                } catch (XmlAtomicValueParseException lex) {
                    throw formatError(7, val, "gMonthDay", "--12-25");
                }

            case TYPE_YEAR:
                try {
                    return XsYear.compile(val);
                } catch (XmlAtomicValueParseException lex) {
                    throw formatError(7, val, "year", "1999");
                }

            case TYPE_G_YEAR_MONTH:
                try {
                    return XsYearMonth.compile(val);
                } catch (XmlAtomicValueParseException lex) {
                    throw formatError(7, val, "month", "1995-05");
                }

            case TYPE_CENTURY:
                try {
                    return XsCentury.compile(val);
                } catch (XmlAtomicValueParseException lex) {
                    throw formatError(7, val, "century", "20");
                }

            case TYPE_TIME:
                mFractional = 9;// full nanos are supported
                String vType = atomType.getValueType();
                boolean atime = vType != null && (vType.equals("datetime") || vType.equals("time.tz") || vType.equals("datetimetz"));
                return parseTime(mFractional, atime, val);
            default:
                // Reached only if typeCodes holds a code that no case here handles.
                throw new RuntimeException("Unexpected byteValue: " + tcode.byteValue());
        }
    }

    @Override
    XmlAtomicValue validateAtom(final SmType atomType, final SerializationContext sc, final String serializedValue) throws SimpleTypeCompilerException {
        // Lexical facets are checked on the raw text before parsing; value-space facets are
        // applied by the overload below.
        applyLexicalSpaceFacets(atomType, serializedValue);
        return validateAtom(atomType, sc, parseByType(atomType, serializedValue));
    }

    @Override
    XmlAtomicValue validateAtom(final SmType atomType, final SerializationContext sc, final XmlAtomicValue value) throws SimpleTypeCompilerException {
        // A value of unknown type is turned back into text and validated as a string, so it goes
        // through the same parsing as new input.
        if (value.isUnknownType()) {
            return validateAtom(atomType, sc, value.getSerializedForm(sc));
        } else {
            applyValueSpaceFacets(atomType, sc, value, null);
            return value;
        }
    }

}

/*
 * Parses XML Schema date and time text into typed atomic values and checks them against facets,
 * through one shared instance. The simple type's native name selects one of nine kinds from
 * KIND_BY_NAME. The gDay, gMonth, gMonthDay, gYear, gYearMonth and century kinds use each value
 * class's compile method. Date, time and dateTime are read by hand at fixed character positions
 * and range-checked with a strict GregorianCalendar. Parse failures become format error 7,
 * carrying the input, a type label and a valid sample. convertString applies lexical facets and
 * parses; convertAtomic applies value facets and sends values of unknown type back through
 * convertString as text.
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

class DateTimeTypeValidator extends AbstractAtomicValidator {

    private static final XmlTypedValueValidator INSTANCE = new DateTimeTypeValidator();

    public static final XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }

    private DateTimeTypeValidator() {
        super();
    }
    /**
     * Converts the zone's raw offset, which excludes daylight saving, from milliseconds to hours
     * and minutes: -18,000,000 ms becomes -18,000 s, then -300 min, then makeTimeZone(-5, 0), and
     * +19,800,000 ms gives (5, 30). A null zone yields null.
     */
    private static XsDayTimeDuration zoneOffsetDuration(TimeZone tz) {
        if (tz != null) {
            int tzmin = tz.getRawOffset() / 1000;
            tzmin = tzmin / 60;
            return XsDayTimeDuration.makeTimeZone(tzmin / 60, tzmin % 60);
        }
        return null;
    }

    /**
     * Kind codes stored in KIND_BY_NAME and switched on in parseByType; the values 0 to 8 survive
     * the byteValue conversion there.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_DATE_TIME = 1;
    private static final int TYPE_DAY = 2;
    private static final int TYPE_MONTH = 3;
    private static final int TYPE_MONTH_DAY = 4;
    private static final int TYPE_YEAR = 5;
    private static final int TYPE_YEAR_MONTH = 6;
    private static final int TYPE_TIME = 7;
    private static final int TYPE_CENTURY = 8;

    /**
     * Stores a millisecond offset in the calendar and recomputes its fields, or returns false
     * without touching it. The calendar is always left non-lenient on success, whatever its mode
     * was before.
     */
    protected static boolean validateOffset(Calendar cal, int offset, boolean lenient) {
        // Strict mode only rejects 24 hours or more; lenient mode also rejects anything beyond 14
        // hours, so +14:30 (52,200,000 ms) passes strict but fails lenient, and 24:00 fails both.
        if ((lenient && Math.abs(offset) > 14 * 3600 * 1000) || Math.abs(offset) >= 24 * 3600 * 1000) {
            return false;
        }
        cal.setLenient(true);
        cal.set(Calendar.ZONE_OFFSET, offset);
        // Need to call getTime to recompute the fields with the new offset
        cal.getTime();
        cal.setLenient(false);
        return true;
    }

    /**
     * Reads str[start, end) as a non-negative decimal. It returns -1 if the string is too short or
     * any character is not an ASCII digit: ("1999-05", 5, 7) gives 5 and ("12a", 0, 3) gives -1.
     * An empty range gives 0.
     */
    protected static int parseDigits(String str, int start, int end) {
        int val = 0;
        if (str.length() < end) {
            return -1;
        }
        for (int i = start; i < end; i++) {
            char ch = str.charAt(i);
            if (ch <= '9' && ch >= '0') {
                val = (val * 10) + ch - '0';
            } else {
                return -1;
            }
        }
        return val;
    }

    /**
     * Accepts "Z" or a sign followed by hh:mm, and the zone must run exactly to the end of the
     * string. Returns the offset in milliseconds: "-05:30" gives -(5*60+30)*60,000 = -19,800,000
     * and "Z" gives 0. Integer.MAX_VALUE signals a bad form. Too-short input makes charAt throw,
     * which parseTime's catch turns into error 7.
     */
    protected static int parseTimeZone(String timeZone, int start) {
        int offsetHrs = 0;
        int offsetMins = 0;
        boolean neg = false;
        if(timeZone.charAt(start) == 'Z') {
            start++;
            //Done
        } else {
            if(timeZone.charAt(start) == '-') {
                neg = true;
            } else if(timeZone.charAt(start) == '+') {
                // okay
            } else { //bad
                return Integer.MAX_VALUE;
            }
            start++;
            offsetHrs = parseDigits(timeZone, start, start + 2);
            start += 2;
            if (timeZone.charAt(start) != ':') {
                return Integer.MAX_VALUE;
            }
            start++;
            offsetMins = parseDigits(timeZone, start, start + 2);
            start += 2;

            // Hours and minutes are not range-checked here: "+99:99" yields 362,340,000 ms and is
            // rejected only later by validateOffset's 24-hour bound.
            if(offsetHrs == -1 || offsetMins == -1) {
                return Integer.MAX_VALUE;
            }
        }
        if(start == timeZone.length()) {
        } else {
            return Integer.MAX_VALUE;
        }
        int tzOffset = (offsetHrs * 60 + offsetMins) * 60 * 1000;
        if(neg) {
            tzOffset = -tzOffset;
        }
        return tzOffset;
    }

    /**
     * Expects exactly eight digits with no separators, with year, month and day at fixed
     * positions, so "19990531" gives 1999, 5 and 31. Any exception, including calendar range
     * failures, ends in error 7 with the sample "1999-05-31".
     */
    private XsDate parseDate(String str) throws SimpleTypeCompilerException {
        int tzOffset = Integer.MIN_VALUE;
        try {
            int index = 0;
            //OK, just use Calendar for the hell of it
            int year = parseDigits(str, 0, 4);
            int month = parseDigits(str, 4, 6);
            int day = parseDigits(str, 6, 8);

            if(year == -1 || month == -1 || day == -1 || str.length() != (index + 8)){
                throw formatError(7,
                    str, "date", "1999-05-31");
            }
            Calendar cal = new GregorianCalendar();
            // Resets the fields to a known base with the time at zero. Strict mode with offset 0
            // makes the later getTime reject impossible dates such as "19990231" (February 31),
            // which the catch turns into error 7.
            cal.set(0, 0, 0, 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);

            cal.setLenient(false);
            cal.set(Calendar.ZONE_OFFSET, 0);

            // Calendar months are zero-based, hence month - 1; a month of 00 or 13 fails the
            // strict recomputation in applyEra.
            cal.set(year, month - 1, day);
            applyEra(cal, year);
            int zoneOffset = tzOffset;
            if (zoneOffset != Integer.MIN_VALUE) {
                if (!validateOffset(cal, zoneOffset, false)) {
                    throw formatError(7,
                        str, "date", "1999-05-31");
                }
                return new XsDate(year, month, day, zoneOffsetDuration(cal.getTimeZone()));
            }
            return new XsDate(year, month, day);
        } catch(Exception ex) {
            throw formatError(7,
                str, "date", "1999-05-31");
        }
    }

    /**
     * Forces the fields to be computed, which is where strict validation happens. For a negative
     * year, YEAR is cleared before that check, then the negative year is set and recomputed
     * leniently.
     */
    private static void applyEra(Calendar cal, int year) {
        if (year < 0) {
            cal.clear(Calendar.YEAR);
        }
        cal.getTime();
        if (year < 0) {
            cal.set(Calendar.YEAR, year);
            cal.setLenient(true);
            cal.getTime();
        }
    }

    /**
     * Reads hh:mm:ss at fixed positions, then up to precision fraction digits, then a zone through
     * parseTimeZone, but only when useTimeZone is set; any other trailing text is a format error.
     * Every failure, including exceptions from charAt or the calendar, becomes error 7 with the
     * time sample.
     */
    private XsTime parseTime(int precision, boolean useTimeZone, String str) throws SimpleTypeCompilerException {
        int tzOffset = Integer.MIN_VALUE;
        try {
            int index = 0;

            if(str.startsWith("-", index)) {
            }
            int hours = parseDigits(str, index, index + 2);
            index += 2;
            if (str.charAt(index) != ':') {
                throw formatError(7,
                    str, "time", "'13:20:00.001-05:00' or '12:15:00'");
            }
            index++;
            int mins = parseDigits(str, index, index + 2);
            index += 2;

            if (str.charAt(index) != ':') {
                throw formatError(7,
                    str, "time", "'13:20:00.001-05:00' or '12:15:00'");
            }
            index++;
            int secs = parseDigits(str, index, index + 2);
            index += 2;
            int mils = 0;
            if(str.startsWith(".", index)) {
                if(precision > 0) {
                    index++;
                    int i = 0;
                    int digit;
                    // The fraction is padded to nine places: with precision 3, ".5" gives 5, then
                    // 500,000,000, and the calendar receives 500,000,000 / 1,000,000 = 500 ms.
                    // Digits past the ninth are consumed but dropped. With precision 0 the '.' is
                    // left unread and falls to the trailing-text check.
                    while ((index < str.length()) && (i < precision) &&
                        (-1 != (digit = Character.digit(str.charAt(index), 10)))) {
                        if(i < 9) {
                            mils = (mils * 10) + digit;
                        }
                        index++;
                        i++;
                    }
                    while ((i < 9)) {
                        mils = mils * 10;
                        i++;
                    }
                }
            }

            // Hour 24 is accepted only as 24:00:00 with no fraction; other field ranges are left
            // to the strict calendar below.
            if (hours == -1 || mins == -1 || secs == -1 || mils == -1 || hours > 24 ||
                (hours == 24 && (mins != 0 || secs != 0 || mils != 0))) {
                throw formatError(7,
                    str, "time", "'13:20:00.001-05:00' or '12:15:00'");
            }
            if(str.length() > index) {
                if(!useTimeZone) { //bad
                    throw formatError(7,
                        str, "time", "'13:20:00.001-05:00' or '12:15:00'");
                } else {
                    tzOffset = parseTimeZone(str, index);
                    if (tzOffset == Integer.MAX_VALUE) {
                        throw formatError(7,
                            str, "time", "'13:20:00.001-05:00' or '12:15:00'");
                    }
                }
            }
            // A fixed strict date of 1970-01-01 at offset 0 lets getTime reject out-of-range
            // minutes or seconds, such as 12:60:00.
            Calendar cal = new GregorianCalendar();
            cal.setLenient(false);
            cal.set(Calendar.ZONE_OFFSET, 0);

            cal.set(Calendar.YEAR, 1970);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, mins);
            cal.set(Calendar.SECOND, secs);
            cal.set(Calendar.MILLISECOND, (mils / 1000000));
            cal.getTime();
            int zoneOffset = tzOffset;
            if(zoneOffset != Integer.MIN_VALUE) {
                if(!validateOffset(cal, zoneOffset, false)) {
                    throw formatError(7,
                        str, "time", "'13:20:00.001-05:00' or '12:15:00'");
                }
                // Seconds are passed as milliseconds (secs * 1000L) alongside the nine-digit
                // fraction, and the zone offset is passed in milliseconds to makeDayTimeDuration.
                return new XsTime(hours, mins, secs * 1000L, mils, null, XsDayTimeDuration.makeDayTimeDuration(zoneOffset));
            }
            return new XsTime(hours, mins, secs * 1000L, mils, null, null);
        } catch(Exception ex) {
            throw formatError(7,
                str, "time", "'13:20:00.001-05:00' or '12:15:00'");
        }
    }

    // Maps native type names to the kind of value they are parsed as.
    static final HashMap KIND_BY_NAME = new HashMap(21);

    static {
        // Several names share one kind: "duration", "timeInstant" and "dateTime" all parse as
        // date-time. The 21 entries match the map's initial capacity.
        Integer date = new Integer(TYPE_DATE);
        Integer datetime = new Integer(TYPE_DATE_TIME);
        Integer day = new Integer(TYPE_DAY);
        Integer month = new Integer(TYPE_MONTH);
        Integer monthday = new Integer(TYPE_MONTH_DAY);
        Integer year = new Integer(TYPE_YEAR);
        Integer yearmonth = new Integer(TYPE_YEAR_MONTH);
        Integer time = new Integer(TYPE_TIME);
        Integer century = new Integer(TYPE_CENTURY);
        KIND_BY_NAME.put("datetime", datetime);
        KIND_BY_NAME.put("duration", datetime);
        KIND_BY_NAME.put("timePeriod", datetime);
        KIND_BY_NAME.put("timeInstant", datetime);
        KIND_BY_NAME.put("dateTime", datetime);
        KIND_BY_NAME.put("recurringDuration", datetime);
        KIND_BY_NAME.put("datetimetz", datetime);
        KIND_BY_NAME.put("dateTime.tz", datetime);
        KIND_BY_NAME.put("time.tz", time);
        KIND_BY_NAME.put("time", time);
        KIND_BY_NAME.put("date", date);
        KIND_BY_NAME.put("month", yearmonth);
        KIND_BY_NAME.put("gYearMonth", yearmonth);
        KIND_BY_NAME.put("year", year);
        KIND_BY_NAME.put("gYear", year);
        KIND_BY_NAME.put("century", century);
        KIND_BY_NAME.put("recurringDate", monthday);
        KIND_BY_NAME.put("gMonthDay", monthday);
        KIND_BY_NAME.put("recurringDay", day);
        KIND_BY_NAME.put("gDay", day);
        KIND_BY_NAME.put("gMonth", month);

    }

    /**
     * An unknown native name is error 19 naming it. Kinds without a hand-written parser map their
     * parse exception to error 7 with a kind-specific sample.
     */
    protected XmlAtomicValue parseByType(SmType parseType, String str) throws SimpleTypeCompilerException {
        Integer byType = (Integer) KIND_BY_NAME.get(getNativeName(parseType));
        if (null == byType) {
            throw formatError(19,
                getNativeName(parseType));
        }
        switch (byType.byteValue()) {
            case TYPE_DATE:
                return parseDate(str);
            case TYPE_DAY:
                try {
                    return XsDay.compile(str);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7,
                        str, "gDay", "---28");
                }
            case TYPE_MONTH_DAY:
                try {
                    return XsMonthDay.compile(str);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7,
                        str, "gMonthDay", "--12-25");
                }
            case TYPE_MONTH:
                try {
                    return XsMonth.compile(str);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7,
                        str, "gMonth", "--12");
                }
            case TYPE_YEAR:
                try {
                    return XsYear.compile(str);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7,
                        str, "year", "1999");
                }
            case TYPE_YEAR_MONTH:
                try {
                    return XsYearMonth.compile(str);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7,
                        str, "month", "1995-05");
                }
            case TYPE_DATE_TIME:
                {
                    // Splits at the first 'T'. The text before it goes to parseDate and the text
                    // after it to parseTime, so each part must meet that parser's fixed layout.
                    int dateTimeSplit = str.indexOf("T");
                    if (dateTimeSplit == -1) {
                        throw formatError(7,
                            str, "datetime", "1999-05-31T13:20:00-05:00");
                    }
                    String dateStr = str.substring(0, dateTimeSplit);
                    String timeStr = str.substring(dateTimeSplit + 1);
                    int precision = 0;
                    String timeZone = parseType.getValueType();
                    // A zone suffix is allowed only when the value type is "datetime", "time.tz"
                    // or "datetimetz". Precision 0 means no fraction digits are read.
                    boolean useTimeZone = (timeZone != null) && ((timeZone.equals("datetime")) ||
                        (timeZone.equals("time.tz")) || (timeZone.equals("datetimetz")));
                    XsDate parsed = parseDate(dateStr);
                    XsTime parsedTime = parseTime(precision, useTimeZone, timeStr);
                    // Year, month and day come from the date part; hour, minutes, seconds and the
                    // offset come from the time part.
                    return new XsDateTime(parsed.getYear(), parsed.getMonth(),  parsed.getDayOfMonth(),
                        parsedTime.getHourOfDay(),
                        parsedTime.getMinutes(),
                        parsedTime.getSeconds(),
                        parsedTime.getGmtOffset()
                    );
                }
            case TYPE_TIME:
                {
                    int precision = 0;
                    // Uses the same zone rule and zero precision as the date-time case.
                    String timeZone = parseType.getValueType();
                    boolean useTimeZone = (timeZone != null) && ((timeZone.equals("datetime")) ||
                        (timeZone.equals("time.tz")) || (timeZone.equals("datetimetz")));
                    XsTime time = parseTime(precision, useTimeZone, str);
                    return time;
                }
            case TYPE_CENTURY:
                try {
                    return XsCentury.compile(str);
                } catch (XmlAtomicValueParseException e) {
                    throw formatError(7,
                        str, "century", "20");
                }
            default:
                // Only reached if the kind table holds an unhandled kind
                throw new RuntimeException("Unexpected byteValue: " + byType.byteValue());
        }
    }

    @Override
    XmlAtomicValue convertString(SmType parseType, SerializationContext ctx, String val) throws SimpleTypeCompilerException {
        // Lexical facets see the raw string before parsing; the parsed value then passes through
        // convertAtomic for the value-space facets.
        applyLexicalSpaceFacets(parseType, val);
        return convertAtomic(parseType, ctx, parseByType(parseType, val));
    }

    @Override
    XmlAtomicValue convertAtomic(SmType parseType, SerializationContext ctx, XmlAtomicValue val) throws SimpleTypeCompilerException {
        // A value of unknown type is reserialized with ctx and parsed from text, so it is checked
        // as if it had arrived as a string.
        if (val.isUnknownType()) {
            return convertString(parseType, ctx, val.getSerializedForm(ctx));
        }
        // Values of a known type are checked against value-space facets and returned unchanged.
        applyValueSpaceFacets(parseType, ctx, val, null);
        return val;
    }

}

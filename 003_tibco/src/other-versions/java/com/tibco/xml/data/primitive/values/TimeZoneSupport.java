/*
 * Converts between java.util.TimeZone offsets, XsDayTimeDuration time-zone values and their
 * lexical form, which is Z or a sign followed by HH:MM. Millisecond offsets enter the toString
 * chain, which reduces them to whole minutes, splits them into signed hours and minutes, and
 * formats them in the four-argument toString. Parsing runs the other way, through
 * getOffsetAsDayTimeDuration and parseDigits. Offset lookups go through getTimeZoneOffset, which
 * uses the TimeZone.getOffset(long) method found reflectively and held in a static field. When
 * that method is absent, it adds daylight savings to the raw offset by hand.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Utility class for supporting the jdk1.3 timezone api and the jdk1.4 timezone api
 */
public class TimeZoneSupport {
	/**
	 * Shared zero-offset zone; the lookup of "GMT" runs once at class load.
	 */
	public static final TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT");

    /**
     * Room for a sign, two hour digits, a colon and two minute digits, as in "+05:30".
     */
    private static final int BUFFER_SIZE = 6;

    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_MINUTE = 60;

	// TimeZone.getOffset(long), looked up reflectively; null if not available
	private static Method getOffsetMethod;

	static {
		try {
			// Resolved once at class load so that each offset lookup skips the search; a null here
			// makes getTimeZoneOffset fall back to raw offset plus daylight savings.
			getOffsetMethod = TimeZone.class.getMethod("getOffset", new Class[] {long.class});
		} catch (NoSuchMethodException x) {
			getOffsetMethod = null;
		}
	}

    /**
     * Returns the timezone offset associated with the time at the supplied Date.
     * Returns null if no timezone is supplied.
     */
    public static XsDayTimeDuration getDayTimeDuration(TimeZone tz, Date dateTime) {
        // The offset depends on dateTime, so a zone with daylight saving yields different
        // durations for summer and winter instants; dateTime must be non-null whenever tz is.
        if (tz == null) {
            return null;
        } else {
            return XsDayTimeDuration.makeDayTimeDuration(getTimeZoneOffset(tz, dateTime.getTime()));
        }
    }

    /**
     * Returns a java.util.TimeZone that is "GMT" + the formatted offset of timeZone.
     */
    public static TimeZone getTimeZone(XsDayTimeDuration timeZone) {
        if (timeZone != null) {
            // The id uses the signed HH:MM form, never Z, e.g. -19800000 ms gives "GMT-05:30" and
            // zero gives "GMT+00:00".
            String id = "GMT" + toString(timeZone, false);
            // SimpleTimeZone takes an int millisecond offset, so the duration is narrowed; the
            // zone built this way has no daylight rules.
            int offset =(int)timeZone.getTotalIntegralMilliSeconds();
            return new SimpleTimeZone(offset, id);
        } else {
            return null;
        }
    }

    /**
     * Returns the cast value of a timezone ('-'HourValue':'MinuteValue), using the offset at dateTime.
     * XXX Optimize performance if need be.
     */
    public static String toString(TimeZone tz, Date dateTime, boolean useZAbbrev) {
        // The offset includes daylight saving in force at dateTime; without one, the raw offset.
        int tzOffset = dateTime == null ? tz.getRawOffset() : getTimeZoneOffset(tz, dateTime);
        return toString(tzOffset, useZAbbrev);
    }

    /**
     * Returns the cast value of a timezone ('-'HourValue':'MinuteValue)
     * XXX Optimize performance if need be.
     */
    public static String toString(XsDayTimeDuration tz, boolean useZAbbrev) {
        if (tz != null) {
            return toString((int)tz.getTotalIntegralMilliSeconds(), useZAbbrev);
        } else {
            // A missing time zone formats as an empty string rather than failing.
            return "";
        }
    }

    /**
     * Returns the cast value of a timezone ('-'HourValue':'MinuteValue)
     */
    public static String toString(int tzOffset, boolean useZAbbrev) {
        // Sub-minute parts are dropped by integer division. Example: -19800000 ms gives -19800 s,
        // then -330 minutes; Java division truncates toward zero, so hour -5 and minute -30 share
        // a sign, as the four-argument toString requires.
        tzOffset = tzOffset / 1000 / SECONDS_PER_MINUTE;
        int signedHour = tzOffset / MINUTES_PER_HOUR;
        int signedMinute = tzOffset % MINUTES_PER_HOUR;
        return toString(signedHour,signedMinute,useZAbbrev);
    }


    /**
     * Returns the cast value of a timezone ('-'HourValue':'MinuteValue)
     */
    public static String toString(int signedHour,int signedMinute,boolean useZAbbrev) {
        // Defaults to writing "+" before non-negative offsets.
        return toString(signedHour,signedMinute,useZAbbrev,true);
    }

    /**
     * Returns the cast value of a timezone ('-'HourValue':'MinuteValue)
     */
    public static String toString(int signedHour,int signedMinute,
                                      boolean useZAbbrev,boolean insertPlusSign) {
        StringBuffer result;
        // Each branch settles the sign once, then makes hour and minute non-negative so
        // appendTwoDigits sees only magnitudes. Opposite signs throw RuntimeException: a negative
        // hour with a positive minute, or a positive hour with a negative minute. A zero hour with
        // a negative minute, as from -30 minutes, still yields "-00:30".
        if (signedHour < 0) {
            if (signedMinute < 0) {
                result = new StringBuffer(BUFFER_SIZE);
                result.append('-');
                signedHour *= -1;
                signedMinute *= -1;
            } else if (signedMinute == 0) {
                result = new StringBuffer(BUFFER_SIZE);
                result.append('-');
                signedHour *= -1;

            } else {
                throw new RuntimeException();
            }
        } else if (signedHour == 0) {
            if (signedMinute < 0) {
                result = new StringBuffer(BUFFER_SIZE);
                result.append('-');
                signedMinute *= -1;

            } else if (signedMinute == 0) {
                // Zero offset becomes "Z" only when requested; otherwise it prints "+00:00", or
                // "00:00" when insertPlusSign is false.
                if (useZAbbrev) {
                    return "Z";
                } else {
                    result = new StringBuffer(BUFFER_SIZE);
                    if (insertPlusSign) {
                        result.append('+');
                    }
                    signedMinute *= -1;
                }
            } else {
                result = new StringBuffer(BUFFER_SIZE);
                if (insertPlusSign) {
                    result.append('+');
                }
            }
        } else {
            if (signedMinute < 0) {
                throw new RuntimeException();
            } else {
                result = new StringBuffer(BUFFER_SIZE);
                if (insertPlusSign) {
                    result.append('+');
                }
            }
        }
        appendTwoDigits(signedHour,result);
        result.append(':');
        appendTwoDigits(signedMinute,result);
        return result.toString();
    }


    private static void appendTwoDigits(int i,StringBuffer result) {
        // Pads single digits, so 5 becomes "05"; 100 or more cannot fit in two digits and throws.
        if ( i < 10 ) {
            result.append('0');
            result.append(i);
        } else if ( i < 100 ) {
            result.append(i);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Returns an xdt:dayTimeDuration for the raw offset of the timezone.  May be negative.
     */
    public static XsDayTimeDuration getDayTimeDuration(TimeZone tz) {
        if (tz != null) {
            // Uses the raw offset only, ignoring daylight saving; the hour and minute split uses
            // the same truncating division as toString(int, boolean), so both carry the same sign.
            int signedOffset =  tz.getRawOffset();
            signedOffset = signedOffset / 1000 / SECONDS_PER_MINUTE;
            int signedHour = signedOffset / MINUTES_PER_HOUR;
            int signedMinute = signedOffset % MINUTES_PER_HOUR;
            return XsDayTimeDuration.makeTimeZone(signedHour,signedMinute);
        } else {
            return null;
        }
    }

    /**
     * Returns the cast value of a timezone ('-'HourValue':'MinuteValue)
     */
    public static String toString(TimeZone tz,boolean useZAbbrev) {
        // Raw offset only, so daylight saving never shows in this form; tz must be non-null.
        int offset = tz.getRawOffset();
        return toString(offset,useZAbbrev);
    }


	/**
	 * Returns the timezone offset in milliseconds
	 */
	public static int getTimeZoneOffset(TimeZone tz, long time) {
		// Fallback path: daylight savings are added only for SimpleTimeZone instances in daylight
		// time at that instant; other zone classes get just their raw offset.
		if (getOffsetMethod == null) {
			int result = tz.getRawOffset();
			if (tz.inDaylightTime(new Date(time))
				&& (tz instanceof SimpleTimeZone)) {
				result += ((SimpleTimeZone) tz).getDSTSavings();
			}
			return result;
		} else {
			try {
				// The time is boxed for the reflective call and the Integer result unboxed; any
				// failure is logged to standard error and rethrown wrapped in
				// RuntimeWrapException.
				return ((Integer) getOffsetMethod.invoke(tz, new Object[] { new Long(time)})).intValue();
			} catch (Throwable t) {
				// should never happen
				System.err.println("Internal error with timezone in JDK1.4");
				t.printStackTrace(System.err);
				throw new RuntimeWrapException(t.getMessage(), t);
			}
		}
	}
	/**
	 * Returns the timezone offset in milliseconds
	 */
	public static int getTimeZoneOffset(TimeZone tz, Date date) {
		if (getOffsetMethod == null) {
			int result = tz.getRawOffset();
			if (tz.inDaylightTime(date)
				&& (tz instanceof SimpleTimeZone)) {
				result += ((SimpleTimeZone) tz).getDSTSavings();
			}
			return result;
		} else {
			try {
				// Mirrors the long overload, passing the Date's millisecond time.
				return ((Integer) getOffsetMethod.invoke(tz, new Object[] { new Long(date.getTime())})).intValue();
			} catch (Throwable t) {
				// should never happen
				System.err.println("Internal error with timezone in JDK1.4");
				t.printStackTrace(System.err);
				throw new RuntimeWrapException(t.getMessage(), t);
			}
		}
	}

	/**
	 * For parsing xdt:dayTimeDurations.
	 */
	public static XsDayTimeDuration getOffsetAsDayTimeDuration(String s) throws XmlAtomicValueParseException {
		ExpandedName name = XsDayTimeDuration.NAME;
		int index = 0;
		int hour = 0;
		int min = 0;
		boolean isNegative = false;

		// Empty input throws before any character is read.
		if (index >= s.length())
			throw new XmlAtomicValueParseException(s, name);

		// Accepted forms are exactly "Z", or a sign, two digits, a colon and two digits; hour and
		// minute values are not range-checked. Example: "-05:30" reads hour 5 and minute 30 and
		// returns makeTimeZone(-5, -30).
		if (s.charAt(index) == 'Z') {
			index++;
		} else {
			if (s.charAt(index) == '-')
				isNegative = true;
			else if (s.charAt(index) == '+')
				isNegative = false;
			else
				throw new XmlAtomicValueParseException(s, name);
			index++;

			hour = parseDigits(s, index, index + 2, name);
			index += 2;

			if (index >= s.length())
				throw new XmlAtomicValueParseException(s, name);
			if (s.charAt(index) != ':')
				throw new XmlAtomicValueParseException(s, name);
			index++;

			min = parseDigits(s, index, index + 2, name);
			index += 2;
		}

		// Trailing characters, as in "Z1" or "+05:300", leave index short of the length and throw.
		if (index == s.length()) {
			if (isNegative)
				return XsDayTimeDuration.makeTimeZone(-hour,-min);
			else
			    return XsDayTimeDuration.makeTimeZone(hour,min);
		}
		throw new XmlAtomicValueParseException(s, name);
	}
	private static int parseDigits(
			String s,
			int start,
			int endExclusive,
			ExpandedName name)
			throws XmlAtomicValueParseException {
		int result = 0;
		// Length is checked before reading, so a short input such as "+5" raises a parse exception
		// instead of an index error.
		if (s.length() < endExclusive)
			throw new XmlAtomicValueParseException(
				s,
				name,
				new Exception("length('" + s + "') < " + endExclusive));
		for (int i = start; i < endExclusive; i++) {
			char x = s.charAt(i);
			// The position reported in the message is 1-based.
			if (x > '9' || x < '0')
				throw new XmlAtomicValueParseException(
					s,
					name,
					new Exception(
						"Unexpected character '"
							+ x
							+ "' at position "
							+ (i + 1)
							+ ". Expecting "
							+ Integer.toString(endExclusive - start)
							+ " digits"));
			// Builds the decimal value left to right, e.g. "05" gives 0, then 5.
			result = (10 * result) + (x - '0');
		}
		return result;
	}
}

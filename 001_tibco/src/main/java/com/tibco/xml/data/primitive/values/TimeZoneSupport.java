package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Helper class for handling TimeZone objecs.
 * 
 */
public class TimeZoneSupport {
	
	/** The time zone GMT, shared for convenience. */
	public static final TimeZone TIMEZONE_GMT = TimeZone.getTimeZone("GMT");
	/** Default buffer size for string buffers. */
	private static final int DEFAULT_BUFFER_SIZE = "-00:00".length();
	/** Constant for calculating time zone offsets. */
	private static final int MINUTES_PER_HOUR = 60;
	/** Constant for calculating time zone offsets. */
	private static final int SECONDS_PER_MINUTE = 60;
	/**
	 * Looked up once by reflection. When it is null, getTimeZoneOffset falls back to the raw
	 * offset plus SimpleTimeZone daylight savings.
	 */
	private static Method getOffsetMethod;
	private static Class timeZoneClass;

	static {
		try {
			// timeZoneClass is always null when this initializer runs, so the class is loaded
			// through classForName and then cached in timeZoneClass.
			getOffsetMethod = ((timeZoneClass != null) ? timeZoneClass : 
				(timeZoneClass = TimeZoneSupport.classForName("java.util.TimeZone"))).
					getMethod("getOffset", new Class[] {long.class});
		} catch (NoSuchMethodException e) {
			getOffsetMethod = null;
		}
	}

	
	/**
	 * Gets the time zone difference at the specified date as a XsDayTimeDuration.
	 * 
	 * @param tz the time zone
	 * @param date the date
	 * @return the time zone difference at the date, as an XsDayTimeDuration
	 */
	public static XsDayTimeDuration getDayTimeDuration(TimeZone tz, Date date) {
		if (tz == null) {
			return null;
		}
		// date must be non-null when tz is non-null. The offset is taken at that instant, so
		// daylight saving is included.
		return XsDayTimeDuration.makeDayTimeDuration(getTimeZoneOffset(tz, date.getTime()));
	}

	/**
	 * Creates a time zone with the offset given by the duration.
	 * 
	 * @param duration the offset
	 * @return the time zone, or null if the duration is null
	 */
	public static TimeZone getTimeZone(XsDayTimeDuration duration) {
		if (duration != null) {
			// Because addZulu is false, a zero offset gives the id "GMT+00:00" rather than "GMTZ".
			// +05:30 gives "GMT+05:30".
			String id = new StringBuffer("GMT").append(toString(duration, false)).toString();
			// The duration is cast to int milliseconds, so it is expected to fit in an int. For
			// example, +05:30 is 19,800,000.
			int offsetMsecs = (int) duration.getTotalIntegralMilliSeconds();
			return new SimpleTimeZone(offsetMsecs, id);
		}
		return null;
	}

	/**
	 * Gets the raw time zone difference as an XsDayTimeDuration.<br>
	 * 
	 * @param tz the time zone
	 * @return the time zone difference, as an XsDayTimeDuration
	 */
	public static XsDayTimeDuration getDayTimeDuration(TimeZone tz) {
		if (tz != null) {
			// The raw offset ignores daylight saving. Division truncates toward zero, so hours and
			// minutes share a sign: -12,600,000 ms gives -210 minutes, which is -3 hours and -30
			// minutes.
			int offsetMins = tz.getRawOffset() / 1000 / SECONDS_PER_MINUTE;
			int hours = offsetMins / MINUTES_PER_HOUR;
			int mins = offsetMins % MINUTES_PER_HOUR;
			return XsDayTimeDuration.makeTimeZone(hours, mins);
		}
		return null;
	}
	/**
	 * Appends a number between 0 and 99 to the string buffer, 
	 * prepending with '0' if necessary.
	 * 
	 * @param value the number
	 * @param sb the string buffer
	 */
	private static void appendPadded(int value, StringBuffer sb) {
		// Callers pass values already made non-negative. The output is always two digits, for
		// example 7 becomes "07". A value of 100 or more throws.
		if (value < 10) {
			sb.append('0');
			sb.append(value);
		} else if (value < 100) {
			sb.append(value);
		} else {
			throw new RuntimeException();
		}
	}
	/**
	 * Gets the identifier for the specified time zone.
	 * 
	 * @param tz the time zone
	 * @param date the date for the time zone
	 * @param addZulu return 'Z' if applicable
	 * @return identifier
	 */
	public static String toString(TimeZone tz, Date date, boolean addZulu) {
		// The offset is taken at the date, so daylight saving is included. Without a date, the raw offset is used.
		return toString(date == null ? tz.getRawOffset() : getTimeZoneOffset(tz, date), addZulu);
	}
	
	/**
	 * Gets the identifier for the specified time zone.
	 * 
	 * @param tz the time zone
	 * @param addZulu return 'Z' if applicable
	 * @return identifier
	 */
	public static String toString(TimeZone tz, boolean addZulu) {
		return toString(tz.getRawOffset(), addZulu);
	}

	/**
	 * Gets the identifier for the specified offset of milliseconds.
	 * 
	 * @param offsetMsecs the offset in milliseconds
	 * @param addZulu return 'Z' if applicable
	 * @return identifier
	 */
	public static String toString(int offsetMsecs, boolean addZulu) {
		// Both constants are 60, so this yields minutes. For example, 19,800,000 becomes 330,
		// which is 5 and 30, giving "+05:30". -9,000,000 becomes -150, which is -2 and -30, giving
		// "-02:30".
		int offsetMins = offsetMsecs / 1000 / MINUTES_PER_HOUR;
		return toString(offsetMins / MINUTES_PER_HOUR, 
						offsetMins % MINUTES_PER_HOUR, 
						addZulu);
	}
	
	/**
	 * Gets the identifier for the offset given by the duration.
	 * 
	 * @param duration the offset
	 * @param addZulu return 'Z' if applicable
	 * @return identifier, or an empty string if the duration is null
	 */
	public static String toString(XsDayTimeDuration duration, boolean addZulu) {
		if (duration != null) {
			return toString((int) duration.getTotalIntegralMilliSeconds(), addZulu);
		} else {
			return "";
		}
	}

	/**
	 * Gets an identifier for a time zone with the specified hour and minute offsets.
	 * 
	 * @param addZulu return 'Z' if applicable
	 * @param timeZoneHour hour offset
	 * @param timezoneMinute minute offset
	 * @return identifier for the time zone
	 */
	public static String toString(int timeZoneHour, int timezoneMinute, boolean addZulu) {
		// A non-negative offset always gets a leading '+'.
		return toString(timeZoneHour, timezoneMinute, addZulu, true);
	}

	/**
	 * Gets an identifier for a time zone with the specified hour and minute offsets.
	 * 
	 * @param addZulu return 'Z' if applicable
	 * @param timeZoneHour hour offset
	 * @param timezoneMinute minute offset
	 * @param alwaysAddPlus whether a non negative offset is written with a leading '+' (like +xx:xx)
	 *      instead of just xx:xx
	 * @return identifier for the time zone
	 */
	public static String toString(int timeZoneHour, int timezoneMinute, boolean addZulu, boolean alwaysAddPlus) {
		// Hour and minute must have the same sign, or the minute must be zero. Mixed signs throw.
		// An hour of 0 with negative minutes is a negative offset, for example "-00:30".
		StringBuffer sb;
		if (timeZoneHour < 0) {
			if (timezoneMinute < 0) {
				sb = new StringBuffer(DEFAULT_BUFFER_SIZE);
				sb.append('-');
				timeZoneHour *= -1;
				timezoneMinute *= -1;
			} else if (timezoneMinute == 0) {
				sb = new StringBuffer(DEFAULT_BUFFER_SIZE);
				sb.append('-');
				timeZoneHour *= -1;
			} else {
				throw new RuntimeException();
			}
		} else if (timeZoneHour == 0) {
			if (timezoneMinute < 0) {
				sb = new StringBuffer(DEFAULT_BUFFER_SIZE);
				sb.append('-');
				timezoneMinute *= -1;
			} else if (timezoneMinute == 0) {
			    // A zero offset becomes "Z" only when addZulu is set. Otherwise it is "+00:00", or
			    // "00:00" without the plus.
			    if (addZulu) {
			        return "Z";
			    }
			    sb = new StringBuffer(DEFAULT_BUFFER_SIZE);
			    if (alwaysAddPlus)
			        sb.append('+');
			    timezoneMinute *= -1;
			} else {
				sb = new StringBuffer(DEFAULT_BUFFER_SIZE);
				if (alwaysAddPlus)
                    sb.append('+');
			}
		} else { // if timeZoneHour > 0
			if (timezoneMinute >= 0) {
				sb = new StringBuffer(DEFAULT_BUFFER_SIZE);
				if (alwaysAddPlus)
                    sb.append('+');
			} else {
				throw new RuntimeException();
			}
		}
		// Both parts are non-negative here. An hour of 100 or more throws in appendPadded.
		appendPadded(timeZoneHour, sb);
		sb.append(':');
		appendPadded(timezoneMinute, sb);
		return sb.toString();
	}

	/**
	 * Gets the time zone offset at the given time, including daylight savings.
	 * 
	 */
	public static int getTimeZoneOffset(TimeZone timeZone, long date) {
		// Any failure of the reflective call, including a null timeZone, is printed to stderr and
		// rethrown wrapped.
		if (getOffsetMethod != null) {
	 		try {
				return ((Integer)getOffsetMethod.invoke(timeZone, new Object[] {new Long(date)})).intValue();
			} catch (Throwable e) {
				System.err.println("Internal error with timezone in JDK1.4");
				e.printStackTrace(System.err);
				throw new RuntimeWrapException(e.getMessage(), e);
			}
		}  else {
			// Daylight savings are added only for SimpleTimeZone. Other zones report only their
			// raw offset, even in daylight time.
			int offset = timeZone.getRawOffset();
			if (timeZone.inDaylightTime(new Date(date))) {
				if (timeZone instanceof SimpleTimeZone) {
					offset += ((SimpleTimeZone) timeZone).getDSTSavings();
				}
			}
			return offset;
			
		}
	}
	/**
	 * Gets the time zone offset at the given date, including daylight savings.
	 * 
	 */
	public static int getTimeZoneOffset(TimeZone timeZone, Date date) {
		// Same rules as the long overload. The date must be non-null.
		if (getOffsetMethod != null) {
	 		try {
				return ((Integer)getOffsetMethod.invoke(timeZone, new Object[] {new Long(date.getTime())})).intValue();
			} catch (Throwable e) {
				System.err.println("Internal error with timezone in JDK1.4");
				e.printStackTrace(System.err);
				throw new RuntimeWrapException(e.getMessage(), e);
			}
		}  else {
			int offset = timeZone.getRawOffset();
			if (timeZone.inDaylightTime(date)) {
				if (timeZone instanceof SimpleTimeZone) {
					offset += ((SimpleTimeZone) timeZone).getDSTSavings();
				}
			}
			return offset;
			
		}
	}

	
	/**
	 * Get the time zone offset from the string representing the offset.
 	 * 
	 * @param stringRepresentationOfTimeZoneOffset a string representing the offset
	 * @return the XsDayTimeDuration represented by the <code>stringRepresentationOfTimeZoneOffset</code>.
	 * @throws XmlAtomicValueParseException
	 */
	public static XsDayTimeDuration getOffsetAsDayTimeDuration(String stringRepresentationOfTimeZoneOffset) throws XmlAtomicValueParseException {
//From the schema for schemas: XML Schema offset: (('+' | '-') hh:mm) | 'Z'

		ExpandedName typeName = XsDayTimeDuration.NAME;

		int hours;
		int minutes;
		boolean sign;  //true for negative, false for positive
		// Accepted forms are exactly "Z" or a sign followed by hh:mm. An empty string throws.
		int i=0;
		if (i>=stringRepresentationOfTimeZoneOffset.length()) {
			throw new XmlAtomicValueParseException(stringRepresentationOfTimeZoneOffset, typeName);
		}

		if (stringRepresentationOfTimeZoneOffset.charAt(i)=='Z') {
			hours = 0;
			minutes = 0;
			sign = false;
			i++;
		} else {
			if (stringRepresentationOfTimeZoneOffset.charAt(i)=='-') {
				sign = true;
			} else if (stringRepresentationOfTimeZoneOffset.charAt(i)=='+') {
				sign = false;
			} else {
				throw new XmlAtomicValueParseException(stringRepresentationOfTimeZoneOffset, typeName);
			}
			i++;

			// hh
			hours =parseDigits(stringRepresentationOfTimeZoneOffset, i, i+2, typeName);
			i+=2;

			// There must be a character after the two hour digits for the ':' check.
			if (i>=stringRepresentationOfTimeZoneOffset.length()) {
				throw new XmlAtomicValueParseException(stringRepresentationOfTimeZoneOffset, typeName);
			}

			if (stringRepresentationOfTimeZoneOffset.charAt(i)!=':') {
				throw new XmlAtomicValueParseException(stringRepresentationOfTimeZoneOffset, typeName);
			}
			i++;

			// mm
			minutes = parseDigits(stringRepresentationOfTimeZoneOffset, i, i+2, typeName);
			i+=2;
		}
		
		// Trailing characters are rejected, for example "+05:30Z" or "Z+01:00".
		if (i!=stringRepresentationOfTimeZoneOffset.length()) {
			throw new XmlAtomicValueParseException(stringRepresentationOfTimeZoneOffset, typeName);
		}

		
		// The sign is applied to both parts, so "-05:30" becomes -5 and -30, matching what
		// makeTimeZone receives elsewhere. The digit values 00..99 are not range-checked here.
		if (sign) { //Negative time zone
	        hours = -hours;
	        minutes = -minutes;			
		}
		return (XsDayTimeDuration.makeTimeZone(hours, minutes));
	}
	
	/**
	 * Gets a the integer representation of the substring in <code>toBeParsed</code>.
	 * @param toBeParsed the string to be parsed
	 * @param begin the beginning point for the substring to be parsed
	 * @param end the end point of the substring to be parsed
	 * @param name the ExpandedName of the type we are trying to parse. Used for throwing a exception.
	 * @return the corresponding Integer
	 * @throws XmlAtomicValueParseException
	 */
	private static int parseDigits(String toBeParsed, int begin, int end, ExpandedName name) throws XmlAtomicValueParseException {
		int answer = 0;
		// The length is checked before indexing, so charAt never goes past the end.
		if (toBeParsed.length()<end) {
			throw new XmlAtomicValueParseException(toBeParsed, name, new Exception("length('"+toBeParsed+"') < "+end));
		}
		for (int i=begin; i<end; i++) {
			char c = toBeParsed.charAt(i);
			if (c<='9' && c>='0') {
				// Only ASCII '0'..'9' are accepted. The reported position in the error is 1-based.
				answer = 10*answer + ((int) c-(int) '0');
			} else {
				throw new XmlAtomicValueParseException(toBeParsed, name, new Exception("Unexpected character '"+c+"'"+" at position "+(i+1)+". Expecting "+Integer.toString(end-begin)+" digits"));
			}
		}
		
		return answer;
	}
	
    /**
     * Shortcut to class Class forName.
     * Any ClassNotFoundException is replaced by a NoClassDefFoundError.
     *
     * @param name the String name of the class sought
     * @return the Class object of that name
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException e) {
            // The checked exception becomes an Error. A failure in the static initializer
            // therefore makes the whole class unusable.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }   

}

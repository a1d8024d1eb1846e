/*
 * Turns date and time text into typed values. compileByType looks up the type's native name in the
 * static TYPE_CODES map, which is filled once at class load, and switches on the code. Dates and
 * times are parsed by hand with parseDigits and parseTimeZoneOffset and then checked with a
 * non-lenient GregorianCalendar; a dateTime is split at 'T' and its two halves go through the same
 * two parsers. The gDay, gMonth, gMonthDay, year, yearMonth and century codes go to the value
 * classes' compile methods. parseAtomic runs checkValue before compiling, and coerceAtomic
 * reparses untyped values from their text.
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
 * Validates date and time values.
 */
class DateTimeLeafValidator2 extends AbstractAtomicValidator {

    /**
     * Shared stateless instance; the private constructor means getInstance is the only way to
     * obtain one.
     */
    private static final TypedValueValidator INSTANCE = new DateTimeLeafValidator2();
    
	/** @return an instance of DateTimeLeafValidator2 */
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	/**
	 * Codes stored as values in TYPE_CODES and matched by the switch in compileByType.
	 */
	private static final int DATE = 0;
	private static final int DATE_TIME = 1;
	private static final int DAY = 2;
	private static final int G_MONTH = 3;
	private static final int MONTH_DAY = 4;
	private static final int YEAR = 5;
	private static final int YEAR_MONTH = 6;
	private static final int TIME = 7;
	private static final int CENTURY = 8;

	/** map of native type names to codes  */
	static final HashMap TYPE_CODES = new HashMap(21);	
	  
	static {
		// One boxed Integer per code, reused for every alias that maps to that code.
		Integer d = new Integer(DATE);
		Integer dt = new Integer(DATE_TIME);
		Integer day = new Integer(DAY);
		Integer gMon = new Integer(G_MONTH);
		Integer mon_d = new Integer(MONTH_DAY);
		Integer year = new Integer(YEAR);
		Integer ym = new Integer(YEAR_MONTH);
		Integer t = new Integer(TIME);
		Integer c = new Integer(CENTURY);
		
		// Several names map to the dateTime code, so "duration", "timePeriod" and the others are
		// parsed as date plus 'T' plus time, not as durations.
		TYPE_CODES.put(XmlSchemaTypeNames.DATE_TIME_NAME, dt);
		TYPE_CODES.put("duration", dt);
		TYPE_CODES.put("timePeriod", dt);
		TYPE_CODES.put("timeInstant", dt);
		TYPE_CODES.put("dateTime", dt);
		TYPE_CODES.put("recurringDuration", dt);
		TYPE_CODES.put("datetimetz", dt);
		TYPE_CODES.put("dateTime.tz", dt);
		// Builds the key "time.tz"; it shares the TIME code with plain "time".
		TYPE_CODES.put(XmlSchemaTypeNames.TIME + ".tz", t);
		TYPE_CODES.put(XmlSchemaTypeNames.TIME, t);

		TYPE_CODES.put(XmlSchemaTypeNames.DATE, d);		
		// The literal "month" maps to the year-month code, not to G_MONTH, so it is parsed by
		// XsYearMonth.compile.
		TYPE_CODES.put("month", ym);		
		TYPE_CODES.put("gYearMonth", ym);		
		TYPE_CODES.put(XmlSchemaTypeNames.YEAR, year);
		TYPE_CODES.put("gYear", year);
		TYPE_CODES.put(XmlSchemaTypeNames.CENTURY, c);
		TYPE_CODES.put("recurringDate", mon_d);		
		TYPE_CODES.put(XmlSchemaTypeNames.G_MONTH_DAY, mon_d);
		TYPE_CODES.put("recurringDay", day);
		TYPE_CODES.put(XmlSchemaTypeNames.G_DAY, day);
		TYPE_CODES.put(XmlSchemaTypeNames.G_MONTH, gMon);
	}

	/**
	 * Return a DayTimeDuration object representing the raw offset
	 * of the given time zone
	 * @return a DayTimeDuration, or null if the zone is null
	 */
	private static XsDayTimeDuration getTimeZoneDuration(TimeZone cal) {
        // Converts the zone's raw offset from ms to whole minutes, then splits it into hours and
        // minutes. Integer division keeps the sign on both parts: -19,800,000 ms gives -330
        // minutes, so hours -5 and minutes -30.
        if (cal != null) {
        	int offset = (cal.getRawOffset() / 1000) / 60; 
		    return XsDayTimeDuration.makeTimeZone(offset / 60, offset % 60);
        } else {
        	return null;
        }   
    }

    /**
     * Sets the given zone offset on the calendar; returns false if the offset is out of range
     */
	protected static boolean applyZoneOffset(Calendar c, int offset, boolean toGmtOffset) {
		// && binds tighter than ||: a GMT-style offset above 14 h (50,400,000 ms) is rejected, and
		// any offset of 24 h (86,400,000 ms) or more is rejected whatever the flag.
		if(Math.abs(offset)>14*60*60*1000 && toGmtOffset || Math.abs(offset)>=24*60*60*1000)
			return false;
		// The offset is set and fields recomputed while the calendar is lenient; strictness is
		// then restored so later set calls are validated again.
		c.setLenient(true);
		c.set(Calendar.ZONE_OFFSET, offset);
		c.getTime();
		c.setLenient(false);
		return true;
	}

	/**
	 * Reads val[start, end) as an unsigned decimal number. It returns -1 if the string is shorter
	 * than end or if any character in the range is not a digit; "2024" over 0..4 gives 2024. An
	 * empty range gives 0.
	 */
	protected static int parseDigits(String val,int start, int end) {
		int total = 0;
		if (val.length() < end) {
			return -1;
		}
		for (int i = start; i < end; i++) {
			char c = val.charAt(i);
			if (c > '9' || c < '0') {
				return -1;
			} else {
				total = total * 10 + c-'0';
			}
		}
		return total;
	}

	/**
	 * Returns the zone offset in ms, or Integer.MAX_VALUE when parsing fails. 'Z' means 0.
	 * Otherwise the text must be a sign, two digits, ':' and two digits ending the string:
	 * "+05:30" gives (5*60+30)*60*1000 = 19,800,000 and "-05:00" gives -18,000,000.
	 */
	protected static int parseTimeZoneOffset(String val,int start) {
		int num = 0;
		int hours = 0;
		int minutes = 0;
		boolean negative =false;
	    int index = start;
		if (val.charAt(index) == 'Z') {
			index++;			
		} else {
		    if (val.charAt(index) == '-') {
			    negative = true;
		    } else if (val.charAt(index) != '+') {
			    return Integer.MAX_VALUE;
		    }
		    index++;
		    hours = parseDigits(val, index, (index+2));
		    index++;
		    index++;
		    // If hours were short of digits, this charAt can throw; callers wrap the call in a
		    // catch of Exception.
		    if (val.charAt(index) != ':') {
			    return Integer.MAX_VALUE;
		    }
		    index++;
		    minutes = parseDigits(val,index,(index+2));
		    index++;
		    index++;
            if (hours==-1 || minutes==-1) {
                return Integer.MAX_VALUE;
            }
        }
		// Any characters left after the zone make the whole offset invalid.
		if (index != val.length()) {
		    return Integer.MAX_VALUE;
	    } else {
	        num = ((hours*60)+(minutes))*60*1000;
		    return ((negative==true) ? -num : num);
	    }
	}

	/**
	 * Expects the compact form YYYYMMDD with exactly eight digits; "19990531" gives year 1999,
	 * month 5, day 31.
	 */
	private XsDate getDate(String value) throws SimpleTypeCompilerException {

		int year = 0;
		int month = 0;
		int day = 0;
		int tzOffset = Integer.MIN_VALUE; // offset in ms

		// expects the compact form YYYYMMDD
		try {
			int index = 0;
			year = parseDigits(value, index, (index+4));
			index = 4;
			month = parseDigits(value, index, (index+2));
			index+=2;		  
			day = parseDigits(value, index, (index+2));
			index+=2;			
			if (year== -1 || month == -1 ||
			    day == -1) {
				throw formatErrorThreeArgs(7, value,"date", "1999-05-31");
			}
		  
			// parseDigits only checks that the string is long enough, so this check is what
			// rejects trailing text such as "199905311".
			if (value.length() != 8) {
				throw formatErrorThreeArgs(7, value,"date", "1999-05-31");			
			}
			
			// The calendar is made strict before the fields are set, so an impossible date such as
			// "19990230" throws when applyYearEra calls getTime, and the catch below reports it.
			Calendar ret = new GregorianCalendar();
			ret.set(0,0,0,0,0,0); //clear state
			ret.set(Calendar.MILLISECOND,0);
			ret.setLenient(false);
			ret.set(Calendar.ZONE_OFFSET,0); // recall Calendar is used as GMT
			ret.set(year, month-1, day);
			applyYearEra(ret, year);
			if (tzOffset != Integer.MIN_VALUE) {
			  if (!applyZoneOffset(ret,tzOffset,false)) {
			  	throw formatErrorThreeArgs(7, value,"date", "1999-05-31");			
			  }
			  return new XsDate(year, month, day,getTimeZoneDuration(ret.getTimeZone()));
			} else {
			  return new XsDate(year, month, day);
			}
			
		} catch (Exception e) {
			// Every failure, including the format errors thrown above, ends up here and is
			// reported with the same code and the example "1999-05-31".
			throw formatErrorThreeArgs(7, value, "date", "1999-05-31");
		}
	}
	
	/**
	 * Handles negative (BC) years: the year field is cleared and the calendar
	 * recomputed, then the negative year is set again leniently.
	 * @param ret the now setup Calendar that represents non era year
	 * @param year the year with BC encoded as negative
	 */
	private static void applyYearEra(Calendar ret, int year) {
		// For a negative year, the year field is cleared so that getTime validates the other
		// fields strictly. The negative year is then set with the calendar lenient, which leaves
		// the calendar lenient on return. For other years getTime alone validates all fields.
		if (year < 0) {
			ret.clear(Calendar.YEAR);
		}  
		ret.getTime();
		if (year < 0) {
			ret.set(Calendar.YEAR, year);
			ret.setLenient(true);
			ret.getTime();
		}
	}

	/**
	 * Parses hh:mm:ss, an optional fraction and an optional zone. seconds is the maximum number of
	 * fraction digits to read, and 0 leaves any fraction unread. canHaveTimeZone decides whether
	 * trailing text may be a zone.
	 */
	private XsTime getTime(final int seconds, final boolean canHaveTimeZone, String value)
			throws SimpleTypeCompilerException {

		int hours = 0;
		int minutes = 0;
		int second = 0;
		int nanoSeconds = 0;
		int tzOffset = Integer.MIN_VALUE; // offset in ms

		/* hH is hour
		 * mM is minutes
		 * sS is seconds
		 * the fraction is kept as nanoseconds
		 */
		try {
			int index = 0;
			if (value.startsWith("-",index)) {
				// a leading '-' is left to the checks below
			}
			//HourFrag
			hours=parseDigits(value,index,(index+2));
			index+=2;
      
			//Delimiter
			if (value.charAt(index) != ':') {
				throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME,
                    "'13:20:00.001-05:00' or '12:15:00'");
			}
			index++;

			//MinuteFrag
			minutes=parseDigits(value,index,(index+2));
			index+=2;

			//Delimiter
			if (value.charAt(index) != ':') {
				throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME,
                    "'13:20:00.001-05:00' or '12:15:00'");
			}
			index++;

			//SecondFrag
			second = this.parseDigits(value,index,(index+2));
			index=index+2;
            //(Fraction)?

			if (value.startsWith(".",index) && seconds > 0) {
				index++;
				int digitCount = 0;
				// keep up to nine fraction digits as nanoseconds
				for ( ; index<value.length() && digitCount < seconds; index++,digitCount++) {
					char ch=value.charAt(index);
					int digit=Character.digit(ch, 10);
					if(digit==-1)
						break;
					if(digitCount<9)
						nanoSeconds = nanoSeconds*10 + digit;
				}
				for (; digitCount < 9; digitCount++) {
					// scale to nanoseconds
					nanoSeconds = nanoSeconds*10;		
				}
			}

			// Only hours above 24, and 24 with any nonzero minutes, seconds or fraction, are
			// caught here. Other out-of-range fields, such as minute 60, fail when the strict
			// calendar recomputes at getTime.
			if (hours == -1 || minutes == -1 || second == -1 || nanoSeconds == -1 || hours > 24 || (hours == 24 
					&& (minutes > 0 || second > 0 || nanoSeconds > 0))) {
				throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME,
                    "'13:20:00.001-05:00' or '12:15:00'");
			}

			// Text left after the seconds and fraction is accepted only as a zone, and only when
			// the caller allows one.
			if (value.length() > index) {
				// time zone
                if (canHaveTimeZone) {
                    tzOffset = parseTimeZoneOffset(value,index);
                    if (tzOffset == Integer.MAX_VALUE) {
                        throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME,
                            "'13:20:00.001-05:00' or '12:15:00'");
                    }
                } else {
					throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME,
                            "'13:20:00.001-05:00' or '12:15:00'");
                }
			}

			// Pins the date to 1970-01-01 in GMT so that the strict calendar checks only the time
			// fields.
			Calendar ret = new GregorianCalendar();
			ret.setLenient(false);
			ret.set(Calendar.ZONE_OFFSET,0); // recall Calendar is used as GMT

			ret.set(Calendar.YEAR,1970);
			ret.set(Calendar.MONTH, 0);
			ret.set(Calendar.DAY_OF_MONTH, 1);
			
			ret.set(Calendar.HOUR_OF_DAY,hours);
			ret.set(Calendar.MINUTE,minutes);
			ret.set(Calendar.SECOND,second);
			// Nanoseconds are cut down to milliseconds: 500,000,000 gives 500.
			ret.set(Calendar.MILLISECOND, nanoSeconds / 1000000);
			
			/*Now getTime() is called to force update */
			ret.getTime();
            if (tzOffset != Integer.MIN_VALUE) {
			  // With toGmtOffset false, only offsets of 24 h or more fail. parseTimeZoneOffset
			  // allows up to 99 hours, so "+25:00" (90,000,000 ms) is rejected here.
			  if (!applyZoneOffset(ret,tzOffset,false)) {
				throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME, 
                    "'13:20:00.001-05:00' or '12:15:00'");
			}
                return new XsTime(hours, minutes,
                        second * 1000L, nanoSeconds,
						null/*no Calendar*/,
						XsDayTimeDuration.makeDayTimeDuration(tzOffset));
			} else {
                return new XsTime(hours, minutes,
                        second * 1000L, nanoSeconds,
						null/*no Calendar*/,
						null/*no timezone*/);
			}
			
		} catch (Exception e) {
			// Index errors from short input and calendar errors are reported with the same message
			// as the explicit checks.
			throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.TIME,
			                           "'13:20:00.001-05:00' or '12:15:00'");
		}
	}



	/**
		Must be called after the input String has been checked against the schema accepted range.
	 * @param td The SmType.
	 * @param value The input string.
	*/
	protected XmlAtomicValue compileByType(SmType td,String value) throws SimpleTypeCompilerException {

		Integer storedByte;
		
		// The native type name chooses the parser; a name not in TYPE_CODES gives error 19
		// carrying that name.
		storedByte = (Integer)TYPE_CODES.get(getNativeTypeName(td));

		if (storedByte == null) {
			throw formatErrorOneArg(19, getNativeTypeName(td));
		}
        switch (storedByte.intValue()) {
        	case DATE :
        		return getDate(value);

        	case DATE_TIME : {
				// Splits at the first 'T': "19990531T13:20:00" gives date "19990531" and time
				// "13:20:00". The date half must therefore be in the compact eight-digit form.
				int dateTimeChar = value.indexOf("T");
				if (dateTimeChar == -1) {
					throw formatErrorThreeArgs(7,value,"datetime","1999-05-31T13:20:00-05:00");
				}
				String tmpDate = value.substring(0,dateTimeChar);
				String tmpTime = value.substring(dateTimeChar+1);
				// Both the dateTime and time paths pass 0, so getTime reads no fraction, and a '.'
				// after the seconds then fails as a zone.
				int fractSeconds = 0;
				// A zone is allowed only when the type's value type is "datetime", "time.tz" or
				// "datetimetz"; a null value type allows none.
				boolean canHaveTimeZone = false;// a time zone is allowed only for these value types
				String tdType = td.getValueType();
				if(tdType!=null)
					canHaveTimeZone = tdType.equals("datetime") || tdType.equals("time.tz") || tdType.equals("datetimetz");

				XsDate d = getDate(tmpDate);
				XsTime t = getTime(fractSeconds, canHaveTimeZone, tmpTime);
				
				// Combines the fields of the two parsed halves into a single XsDateTime that
				// carries the time's GMT offset.
				return new XsDateTime(d.getYear(), d.getMonth(), d.getDayOfMonth(),
		                t.getHourOfDay(),t.getMinutes(), t.getSeconds(),t.getGmtOffset());
        	}
						
			// Parse exceptions from the delegated compile methods become error 7, with an example
			// for the type.
			case DAY :
				try {
					return XsDay.compile(value);
				} catch (XmlAtomicValueParseException e) {
					throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.G_DAY, "---28");
				}
				
		    case G_MONTH :
				try {
					return XsMonth.compile(value);
				} catch (XmlAtomicValueParseException e) {
					throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.G_MONTH, "--12");
				}
		    case MONTH_DAY :
				try {
					return XsMonthDay.compile(value);
				} catch (XmlAtomicValueParseException e) {
					throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.G_MONTH_DAY, "--12-25");
				}
		    case YEAR :
				try {
					return XsYear.compile(value);
				} catch (XmlAtomicValueParseException e) {
					throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.YEAR, "1999");
				}
			case YEAR_MONTH :
				try {
					return XsYearMonth.compile(value);
				} catch (XmlAtomicValueParseException e) {
					throw formatErrorThreeArgs(7, value, "month", "1995-05");
				}
							
			case TIME : {
				int fractSeconds = 0;
				boolean canHaveTimeZone = false;// a time zone is allowed only for these value types
				String tdType = td.getValueType();
				if(tdType!=null)
					canHaveTimeZone = tdType.equals("datetime") || tdType.equals("time.tz") || tdType.equals("datetimetz");
                return getTime(fractSeconds, canHaveTimeZone, value);
			}
			case CENTURY :
				try {
					return XsCentury.compile(value);
				} catch (XmlAtomicValueParseException e) {
					throw formatErrorThreeArgs(7, value, XmlSchemaTypeNames.CENTURY, "20");
				}
			default :
				// TYPE_CODES holds only the nine codes handled above, so this branch runs only if
				// the map gains another value.
				throw new RuntimeException("Unexpected byteValue: " + storedByte.byteValue());
		}

	}
	
	/**
	 * checkValue sees the raw text before it is compiled, and the compiled value then goes through
	 * coerceAtomic for the typed checks.
	 */
	XmlAtomicValue parseAtomic(SmType td,SerializationContext sc,String value) throws SimpleTypeCompilerException {
		checkValue(td,value);
		return coerceAtomic(td,sc,compileByType(td,value));
	}
	
	XmlAtomicValue coerceAtomic(SmType td,SerializationContext sc,XmlAtomicValue value) throws SimpleTypeCompilerException {
		// Untyped values are reparsed from their serialized text. Typed ones get checkTypedValue
		// and are returned unchanged.
		if (value.isUnknownType()) {
			return parseAtomic(td,sc,value.getSerializedForm(sc));
		} else {
			checkTypedValue(td,sc,value,null);
			return value;
		}
	}
	
	
	private DateTimeLeafValidator2() {}

}

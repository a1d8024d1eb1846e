package com.tibco.xml.data.primitive.codecs;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * An util class for parsing of time related elements, eg. timezone, dateTime.
 *
 */
public class XsDateTimeUtil {

	/**
	 * The GMT TimeZone.
	 */
	public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");

	/** 
	 * MILLIS_PER_SECOND constant.
	 */	 	 
    public static final int MILLIS_PER_SECOND = 1000;
    
    /** 
	 * SECONDS_PER_MINUTE constant.
	 */	 	 
    public static final int SECONDS_PER_MINUTE = 60;
    
    /** 
	 * MINUTES_PER_HOUR constant.
	 */	 	 
    public static final int MINUTES_PER_HOUR = 60;

    /** 
	 * HOURS_PER_DAY constant.
	 */
    public static final int HOURS_PER_DAY = 24;

    /** 
	 * MILLIS_PER_MINUTE constant.
	 */
    public static final int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * SECONDS_PER_MINUTE;

    /** 
	 * MILLIS_PER_HOUR constant.
	 */
    public static final int MILLIS_PER_HOUR   = MILLIS_PER_MINUTE * MINUTES_PER_HOUR;

    /** 
	 * MILLIS_PER_DAY constant.
	 */
    public static final int MILLIS_PER_DAY    = MILLIS_PER_HOUR   * HOURS_PER_DAY;
    		
	   
	 /**
	  * Parses a time zone expressed as time and returns a java.util.TimeZone object
	  * Options for the timezone string are:
	  * Z 
	  * -HH:mm 
	  * +HH:mm
	  * null
	  * @param str the timezone
	  * @return the TimeZone
	  */
	 public static TimeZone parseTimeZone(String str) {
	   // Null, and any one-character string other than "Z", fall through and return the shared GMT
	   // zone itself.
	   TimeZone timeZone = GMT_ZONE;
	  
	   if (str != null) {
	     if (str.equals("Z")) {
	       timeZone = GMT_ZONE;
	     } else if (str.length() != 1) {
	         int hoursStart = 0;
	         int minutesStart = 0;
	         int hoursEnd = 0;
	         int minutesEnd = 0;
	       int colon = str.indexOf(":");
	       boolean timeZoneHasMinutes = true;
	       // Without a colon the whole string is the hours field, so "+05" gives five hours and no
	       // minutes.
	       if (colon == -1) {
	         timeZoneHasMinutes = false;
	         colon = str.length();
	       } 
	       hoursStart = 0;
	       hoursEnd = colon;
	       
	       String hoursString = str.substring(hoursStart, hoursEnd);
	        int hoursSign;
	        if (hoursString.startsWith("-")) {
	          hoursSign = -1;
	        } else {
	          hoursSign = 1;
	        }
	       
	        // The first character is taken as the sign and always skipped, whatever it is.
	        int startAt = 1;
	        int endAt = hoursString.length();
	        int hours = Integer.parseInt(hoursString.substring(startAt, endAt));
	       int minutes = 0;
	       
	       if (timeZoneHasMinutes) {
	         minutesStart = colon + 1;
	         minutesEnd = str.length();
	         minutes = Integer.parseInt(str.substring(minutesStart, minutesEnd));
	       }
	       // Offset in milliseconds, e.g. "-05:30" gives -1 * (18000 + 1800) * 1000 = -19800000.
	       int rawOffset = hoursSign * ((((hours * 60 * 60) + (minutes * 60)) * 1000));
	       // work on a copy so the shared GMT zone keeps its offset
	       timeZone = (TimeZone) GMT_ZONE.clone();
	       timeZone.setRawOffset(rawOffset);
	     }
	   }
	   
	   return timeZone;
	 }
	  
	/**
	 * Parses the time element and converts it to a java.util.Date object
	 * 
	 * @param str the time element
	 * @return the Date
	 */
	public static Date parseDateTime(String str) {
		// Null and empty input are rejected before any parsing.
		if (str == null) throw new IllegalArgumentException();
		if (str.equals("")) throw new IllegalArgumentException();
		
		// A '+' anywhere wins over a '-', and a '-' over a 'Z'; everything from that index on is
		// parsed as the zone.
		int timeZoneIndicator = -1;
		if (str.indexOf(('+')) != -1) {
			timeZoneIndicator = str.indexOf(('+'));
		} else if (str.indexOf(('-')) != -1) {
			timeZoneIndicator = str.indexOf(('-'));
		} else if (str.indexOf(('Z')) != -1) {
			timeZoneIndicator = str.indexOf(('Z'));
		}
		
		String timePart = null;
		String timeZonePart = null;
		
		if (timeZoneIndicator == -1) {
			timePart = str;
		} else {
			timePart = str.substring(0, timeZoneIndicator);
			timeZonePart = str.substring(timeZoneIndicator, str.length());
		}
		// Expects hours:minutes:seconds; a missing field throws NoSuchElementException, and a
		// non-numeric one throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(timePart);
		int hours = Integer.parseInt(st.nextToken(":"));
		int minutes = Integer.parseInt(st.nextToken(":"));
		String secondsStr = st.nextToken(":");
		// Seconds become milliseconds through a float and are rounded, e.g. "12.5" gives 12500.
		Double d = new Double(new Double(secondsStr).floatValue() * (float) 1000);
		double val = Math.rint(d.doubleValue());
		Double d2 = new Double(val);
		int millis = d2.intValue();
		
		int hoursSign;
		int hoursStart = 0;
		int hoursEnd = 0;
		int minutesStart = 0;
		int minutesEnd = 0;
		
		TimeZone tz = GMT_ZONE;
		
		if (timeZonePart == null) {
			 tz = GMT_ZONE;
		} else {
			if (timeZonePart.equals("Z")) {
				tz = GMT_ZONE;
			} else if (timeZonePart.length() != 1) {
				int colon = timeZonePart.indexOf(":");
				boolean timeZoneHasMinutes = true;
				if (colon == -1) {
					timeZoneHasMinutes = false;
					colon = timeZonePart.length();
				} 
				hoursStart = 0;
				hoursEnd = colon;
				
				String hoursString = timeZonePart.substring(hoursStart, hoursEnd);
				if (hoursString.startsWith("-")) {
					hoursSign = -1;
				} else {
					hoursSign = 1;
				}
				
				int startAt = 1;
				int endAt = hoursString.length();
				int hours2 = Integer.parseInt(hoursString.substring(startAt, endAt));
				int minutes2 = 0;
				
				if (timeZoneHasMinutes) {
					minutesStart = colon + 1;
					minutesEnd = timeZonePart.length();
					minutes2 = Integer.parseInt(timeZonePart.substring(minutesStart, minutesEnd));
				}
				// Same offset rule as parseTimeZone, e.g. "+01:00" gives 3600000.
				int rawOffset = hoursSign * ((((hours2 * 60 * 60) + (minutes2 * 60)) * 1000));
				// work on a copy so the shared GMT zone keeps its offset
				tz = (TimeZone) GMT_ZONE.clone();
				tz.setRawOffset(rawOffset);
			}
		}
		// The calendar starts at the current instant in tz, so the date part of the result is the
		// current day in that zone.
		Calendar c = Calendar.getInstance(tz);
		c.set(Calendar.HOUR_OF_DAY,hours);
		c.set(Calendar.MINUTE,minutes);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,millis);
		Date result = new Date(c.getTime().getTime());
		return result;
	}
	  
	
	  
	  /**
	   * Returns a string of a TimeZone in the format of +HH:mm, or Z for a zero offset
	   * @param tz the time zone
	   * @return the format.
	   */
	  public static String formatTimeZone(TimeZone tz) {
	    // Only the raw offset is read, so daylight saving is ignored. For example, -19800000 ms is
	    // -330 minutes, which splits into -5 hours and -30 minutes and formats as "-05:30".
	    int raw = tz.getRawOffset() / 1000;
	    int rawOffsetMin = raw / 60;
	    int hours = rawOffsetMin / 60;
	    int minutes = rawOffsetMin % 60;
	    
	    String sign = "";
	    String first = "";
	    String middle = "";
	    String last = "";
	    
	    // A zero offset is written as "Z" rather than "+00:00".
	    if (hours == 0 && minutes == 0) {
	    	last = "Z";
	    } else {
		    sign = "+";
		    if (hours < 0) {
		    	hours = hours * -1;
		    	sign = "-";
		    }
		    
		    if (minutes < 0) {
		    	minutes = minutes * -1;
		    }
		    first = sign;
		    StringBuffer sb = new StringBuffer();
		    sb.append(padTwoDigits(hours + ""));
		    sb.append(':');
		    middle = sb.toString();
		    last = padTwoDigits(minutes + "");
	    }
	    
	    return first + middle + last;
	  }

	  /**
	   * Prefixes a zero only to a one-character string, e.g. "5" gives "05" and "12" stays "12".
	   */
	  private static String padTwoDigits(String str) {
		  String newStr = str;
		  if (str.length() == 1) {
			  StringBuffer sb = new StringBuffer();
			  sb.append('0');
			  sb.append(str);
			  newStr = sb.toString();
		  }
		  return newStr;
	  }
}

/*
 * Converts ISO 8601 time-zone suffixes and times of day to Java TimeZone and Date values, and
 * formats a TimeZone's raw offset back into suffix form. Both parsers split an offset such as
 * "+05:30" into a sign, hours and optional minutes. They set that offset on a clone of the shared
 * GMT zone, so UTCTimeZone itself is never changed. timeZoneString runs the same arithmetic in
 * reverse.
 */
package com.tibco.xml.data.primitive.impl;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ISO8601
{

  /**
   * Null, "Z" and any other one-character string return the shared UTCTimeZone itself; longer
   * strings return a new clone.
   */
  public static TimeZone parseTimeZone(String timeZone)
  {
    TimeZone tz = UTCTimeZone;
    if(timeZone!=null)
    {
      if(timeZone.equals("Z"))
      {
        tz = UTCTimeZone;
      }
      else if(timeZone.length()!=1)
      {
        boolean hasminutes = true;
        int indexofco = timeZone.indexOf(":");
        if(indexofco == -1)
        {
          indexofco = timeZone.length();
          hasminutes = false;
        }
        String tzhours = timeZone.substring(0,indexofco);

        int hrmultiplier = 1;
        if(tzhours.startsWith("-"))
        {
          hrmultiplier = -1;
        }
        // substring(1) skips the first character as the sign; only '-' is tested, so any other
        // first character counts as positive.
        int hours = Integer.parseInt(tzhours.substring(1,tzhours.length()));

        int minutes = 0;
        if(hasminutes)
        {
          minutes = Integer.parseInt(timeZone.substring(indexofco+1,timeZone.length()));
        }
        // work on a copy so the shared UTC zone keeps its offset
        tz = (TimeZone) UTCTimeZone.clone();
        // The sign scales the minutes too: "-05:30" gives -(5*3600 + 30*60)*1000 = -19,800,000 ms,
        // and "+01" without a colon gives 3,600,000 ms.
        tz.setRawOffset(hrmultiplier*((hours*SECONDS_PER_MINUTE*MINUTES_PER_HOUR + minutes*SECONDS_PER_MINUTE)*MILLISECONDS_PER_SECOND));
      }
    }
    return tz;
  }

  /**
   * Null or empty input throws IllegalArgumentException; malformed numbers or missing fields fail
   * in the parsing calls below instead.
   */
  public static Date parseISO8601TimeOfDay(String value) throws IllegalArgumentException
  {
    if(value==null)
    {
      throw new IllegalArgumentException();
    }
    if(value.equals(""))
    {
      throw new IllegalArgumentException();
    }

    String ntod = null;
    String timezone = null;
    int loc = -1;
    // The zone starts at the first '+', else the first '-', else the first 'Z': "10:15:30-05:00"
    // splits into "10:15:30" and "-05:00".
    if(value.indexOf('+')!=-1)
    {
      loc = value.indexOf('+');
    }
    else if(value.indexOf('-')!=-1)
    {
      loc = value.indexOf('-');
    }
    else if(value.indexOf('Z')!=-1)
    {
      loc = value.indexOf('Z');
    }
    if(loc==-1)
    {
      ntod = value;
    }
    else
    {
      ntod = value.substring(0,loc);
      timezone = value.substring(loc,value.length());
    }

    StringTokenizer st = new StringTokenizer(ntod);

    int hours = Integer.parseInt(st.nextToken(":"));
    int minutes = Integer.parseInt(st.nextToken(":"));

    // The seconds keep their fraction and pass through float before scaling, so "30.25" gives
    // 30250 ms after Math.rint; that whole count goes into the MILLISECOND field.
    String seconds = st.nextToken(":");
    Double dsecs = new Double(seconds);
    Double msecs = new Double(dsecs.floatValue() * MILLISECONDS_PER_SECOND);
    int milliseconds = new Double(Math.rint(msecs.doubleValue())).intValue();

    TimeZone tz = UTCTimeZone;
    if(timezone!=null)
    {
      if(timezone.equals("Z"))
      {
        tz = UTCTimeZone;
      }
      else if(timezone.length()!=1)
      {
        boolean hasminutes = true;
        int indexofco = timezone.indexOf(":");
        if(indexofco == -1)
        {
          indexofco = timezone.length();
          hasminutes = false;
        }
        String tzhours = timezone.substring(0,indexofco);

        int hrmultiplier = 1;
        if(tzhours.startsWith("-"))
        {
          hrmultiplier = -1;
        }
        int tzhrs = Integer.parseInt(tzhours.substring(1,tzhours.length()));

        int tzmin = 0;
        if(hasminutes)
        {
          tzmin = Integer.parseInt(timezone.substring(indexofco+1,timezone.length()));
        }
        // work on a copy so the shared UTC zone keeps its offset
        tz = (TimeZone) UTCTimeZone.clone();
        tz.setRawOffset(hrmultiplier*((tzhrs*SECONDS_PER_MINUTE*MINUTES_PER_HOUR + tzmin*SECONDS_PER_MINUTE)*MILLISECONDS_PER_SECOND));
      }
    }

    // The calendar starts at the current instant in tz, and only hour, minute, second (cleared) and
    // millisecond are overwritten. A millisecond value of 1000 or more carries into the higher
    // fields, because the calendar is lenient by default.
    Calendar calendar = Calendar.getInstance(tz);
    calendar.set(Calendar.HOUR_OF_DAY,hours);
    calendar.set(Calendar.MINUTE,minutes);
    calendar.set(Calendar.SECOND,0);
    calendar.set(Calendar.MILLISECOND,milliseconds);
    return new Date(calendar.getTime().getTime());
  }

  /**
   * Given a TimeZone in the iso 8601 spec , generate canonical representation of iso 8601 time zone.
   * 
   * @param timezone
   * @return representation of timezone in the ISO 8601 time zone format.
   */
  public static String timeZoneString(TimeZone timezone)
  {
    String timezonestr = "";

    // The raw offset excludes daylight saving, and integer division and remainder keep the sign.
    // So -19,800,000 ms gives -330 minutes, hours -5 and minutes -30, which prints as "-05:30".
    int totalminutes = (timezone.getRawOffset()/1000)/60; //convert milli to seconds & seconds to minutes
    int hours = totalminutes/60 ;
    int minutes = totalminutes%60 ;

    String hrs = "";
    String mins = "";
    String lead = "";

    // A zero offset prints as "Z" alone, with no hours or minutes part.
    if(hours==0 && minutes==0)
    {
      lead = "Z";
    }
    else
    {
      lead = "+";

      if(hours<0)
      {
        hours = hours*-1;
        lead = "-";
      }

      if(minutes<0)
      {
        minutes = minutes*-1;
      }

      hrs = padTwoDigits(hours+"")+":";
      mins = padTwoDigits(minutes+"");
    }
    timezonestr = lead + hrs + mins;
    return timezonestr;
  }

  /**
   * Pads only one-character strings: "5" becomes "05", while longer strings pass through
   * unchanged.
   */
  private static String padTwoDigits(String hrmn)
  {
    if(hrmn.length()==1)
    {
      hrmn = "0"+hrmn;
    }
    return hrmn;
  }

  public static final TimeZone UTCTimeZone = TimeZone.getTimeZone("GMT");
  public static final int MILLISECONDS_PER_SECOND = 1000;
  public static final int SECONDS_PER_MINUTE = 60;
  public static final int MINUTES_PER_HOUR = 60;
  public static final int HOURS_PER_DAY = 24;
  /**
   * Derived values are 60,000 ms per minute, 3,600,000 per hour and 86,400,000 per day, all within
   * int range.
   */
  public static final int MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE;
  public static final int MILLISECONDS_PER_HOUR   = MINUTES_PER_HOUR * MILLISECONDS_PER_MINUTE;
  public static final int MILLISECONDS_PER_DAY    =  HOURS_PER_DAY * MILLISECONDS_PER_HOUR;
}

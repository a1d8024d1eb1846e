/*
 * Turns date and time fields in a given UTC offset, with GMT used when it is null, into a TimeSpan
 * measured in epoch milliseconds.
 */
package com.tibco.xml.data.primitive.values;

import java.util.GregorianCalendar;

/**
 * A factory to build TimeSpans.
 */
class TimeSpanFactory 
{
    public static TimeSpan buildTimeSpan (
        int year, int month, int dayOfMonth,
        int hourOfDay, int minute,
        TimeSpan seconds,
        XsDayTimeDuration offset) 
    {
        GregorianCalendar cal = new GregorianCalendar();

        if (offset != null)
            cal.setTimeZone(TimeZoneSupport.getTimeZone(offset));
        else
            cal.setTimeZone(
                TimeZoneSupport.getTimeZone(XsDayTimeDuration.OFFSET_GMT));

        cal.set(GregorianCalendar.YEAR, year);
        
        // The calendar's MONTH is 0-based, so the 1-based month is reduced by one.
        cal.set(GregorianCalendar.MONTH, month-1);
        cal.set(GregorianCalendar.DAY_OF_MONTH,dayOfMonth);
        cal.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
        cal.set(GregorianCalendar.MINUTE, minute);

        // Seconds are set in the calendar and then subtracted again, leaving the instant at the
        // start of the minute. TimeSpan.add then puts them back with their full precision. For
        // example, 5.5 s gives 5500 ms, split into SECOND 5 and MILLISECOND 500.
        if (seconds != null) 
        {
            // Set the seconds, then take them off again and add them back
            // as a TimeSpan.
            long totalMillis = seconds.getTotalMilliSecondsAsLong();
            long secondsCount = (totalMillis / 1000);
            long millisCount = (totalMillis % 1000);
            cal.set(GregorianCalendar.SECOND, (int)secondsCount);
            cal.set(GregorianCalendar.MILLISECOND, (int)millisCount);
            return 
                TimeSpan.create(cal.getTime().getTime()-totalMillis, 0, null)
                    .add(seconds);
        } 
        else 
        {
            // Seconds and milliseconds are cleared, so nothing carries over from the current time
            // that new GregorianCalendar starts with.
            cal.set(GregorianCalendar.SECOND, 0);
            cal.set(GregorianCalendar.MILLISECOND, 0);
            return TimeSpan.create(cal.getTime().getTime(), 0, null);
        }
    }
}

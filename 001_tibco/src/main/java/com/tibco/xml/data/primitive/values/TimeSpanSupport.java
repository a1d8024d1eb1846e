/*
 * Converts local Gregorian date and time fields plus a zone offset into a TimeSpan measured from
 * 1970. A GregorianCalendar in the given zone, or GMT when the zone is null, resolves the
 * whole-millisecond instant. The seconds TimeSpan is then re-added exactly, so any precision finer
 * than a millisecond survives.
 */
package com.tibco.xml.data.primitive.values;

import java.util.Calendar;
import java.util.GregorianCalendar;

class TimeSpanSupport {

    /**
     * @return A temporally relative TimeSpan (since 1970) corresponding to the
     * given constituent local gregorian fields, given the timezone offset.
     */
    public static TimeSpan getTimeSpanSinceEpoch(int year, int month, int day, int hour, int minute, TimeSpan seconds,
        XsDayTimeDuration timeZone) {
        // A new calendar starts at the current time, so every field that is not set below would
        // leak the present moment into the result.
        Calendar cal = new GregorianCalendar();
        //timeZone can be null, treat it as GMT.
        if(timeZone != null){
        	cal.setTimeZone(TimeZoneSupport.getTimeZone(timeZone));
        }else{
        	cal.setTimeZone(TimeZoneSupport.getTimeZone(XsDayTimeDuration.OFFSET_GMT));
        }
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        if(seconds != null){
            // Despite the name, this is a millisecond count. For 75.5 s it is 75500, split into
            // second 75 and millisecond 500, and the lenient calendar rolls 75 s into the next
            // minute.
            long totalSeconds = seconds.getTotalMilliSecondsAsLong();
            
            long secPart = totalSeconds/(long)1000;
            long millisPart =  totalSeconds % (long) 1000;
            cal.set(Calendar.SECOND, (int) secPart);
            cal.set(Calendar.MILLISECOND, (int) millisPart);
            long timeInMillisSinceEpoch = cal.getTime().getTime();
            // Takes the seconds back off the calendar instant to get the start of the minute, then
            // adds the original TimeSpan so no sub-millisecond digits are lost.
            long timeMinusFractionalSeconds =  timeInMillisSinceEpoch - totalSeconds;
            TimeSpan localTime = TimeSpan.create(timeMinusFractionalSeconds, 0, null);
            
            return localTime.add(seconds);
        }
        // With no seconds, second and millisecond must be cleared explicitly or they keep the
        // values of the current time.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return TimeSpan.create(cal.getTime().getTime(), 0, null);
    }
    
    
}

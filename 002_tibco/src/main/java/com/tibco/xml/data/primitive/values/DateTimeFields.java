/*
 * Splits an absolute instant into calendar fields (year, month 1 to 12, day, hour, minute) as seen
 * at a given time-zone offset, and merges all sub-second parts into one BigDecimal seconds value.
 * All fields are final and set once in the constructor, so an instance never changes after it is
 * built. The only lazy work is hashCode, which is computed on first use and then cached.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.BigDecimalUtilities;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// This class caches the results of overflowing into calendar fields from seconds
// to minutes to hours, etc.
class DateTimeFields implements XmlGregorianComponents {
    public final int year;
    public final int month;
    public final int dayOfMonth;
    
    public final int hourOfDay;
    public final int minutes;
    public final BigDecimal seconds;
    
    private int cachedHash = 0;
    
    public DateTimeFields(long absTime, int nanos, BigDecimal omittedFraction, XsDayTimeDuration timeZone) {
        // A null offset is read as GMT, so the calendar always has a zone.
        if (timeZone == null) {
            timeZone = XsDayTimeDuration.OFFSET_GMT;
        }
        // construct result fields
        GregorianCalendar gcal = new GregorianCalendar(TimeZoneSupport.getTimeZone(timeZone));
        gcal.setTime(new Date(absTime));
        year        = gcal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        month       = gcal.get(Calendar.MONTH)+1;
        dayOfMonth  = gcal.get(Calendar.DAY_OF_MONTH);
        hourOfDay   = gcal.get(Calendar.HOUR_OF_DAY);
        minutes     = gcal.get(Calendar.MINUTE);
        int secs    = gcal.get(Calendar.SECOND);
        int millis  = gcal.get(Calendar.MILLISECOND);
        // build the seconds value from the largest non-zero part downwards
        if(secs != 0) {
            BigDecimal seconds = BigDecimalUtilities.addScaledInteger(BigDecimal.valueOf(secs), millis, 3);
            seconds = BigDecimalUtilities.addScaledInteger(seconds, nanos, 9);
            if(omittedFraction != null) {
                seconds = seconds.add(omittedFraction);
            }
            this.seconds = seconds;
        }
        else if(millis != 0) {
            BigDecimal seconds = BigDecimalUtilities.makeDecimalFromScaledInteger(millis, 3);
            seconds = BigDecimalUtilities.addScaledInteger(seconds, nanos, 9);
            if(omittedFraction != null) {
                seconds = seconds.add(omittedFraction);
            }
            this.seconds = seconds;
        }
        else if(nanos != 0) {
            BigDecimal seconds = BigDecimalUtilities.makeDecimalFromScaledInteger(nanos, 9);
            if(omittedFraction != null) {
                seconds = seconds.add(omittedFraction);
            }
            this.seconds = seconds;
        }
        else if(omittedFraction != null) {
            // With every clock part zero, the fraction alone is used, keeping the scale it came
            // with.
            this.seconds = omittedFraction;
        }
        else {
            // No sub-second data yields zero, never null, which hashCode depends on when it calls
            // seconds.hashCode().
            this.seconds = BigDecimal.valueOf(0);
        }
    }
    
    public int getYear() {
        return year;
    }
    public int getMonth() {
        return month;
    }
    public int getDayOfMonth() {
        return dayOfMonth;
    }
    public int getHourOfDay() {
        return hourOfDay;
    }
    public int getMinutes() {
        return minutes;
    }
    public BigDecimal getSeconds() {
        return seconds;
    }
    public int hashCode() {
        // 0 means not yet computed; if the real hash is 0, it is simply recomputed on each call
        // with the same result.
        if(cachedHash == 0) {
            // Since + binds tighter than ^, the whole weighted field sum is XORed with
            // seconds.hashCode(). Products such as year*365*24*3600*31 overflow int for ordinary
            // years and wrap, which is still deterministic.
            int hc = 0
            + (year*365*24*3600*31)
            + (month*31*24*3600)
            + (dayOfMonth*24*3600)
            + (hourOfDay*3600)
            + (minutes*60)
            ^ seconds.hashCode()
            ;
            cachedHash = hc;
            return hc;
        }
        else {
            return cachedHash;
        }
    }
}

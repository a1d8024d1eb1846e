package com.tibco.xml.data.primitive.values;

import com.tibco.util.BigDecimalUtilities;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Immutable broken-down calendar fields for one instant in one timezone.
 */
class GregorianComponents implements XmlGregorianComponents {

    /**
     * The year component of this XmlGregorianComponents
     */
    public final int year;
    
    /**
     * The month component of this XmlGregorianComponents, 1..12
     */
    public final int month;
    
    /**
     * The dayofmonth component of this XmlGregorianComponents, 1..31
     */
    public final int dayOfMonth;
    
    /**
     * The hour component of this XmlGregorianComponents, 0..23
     */
    public final int hourOfDay;
    
    /**
     * The minutes component of this XmlGregorianComponents, 0..59
     */
    public final int minutes;
    
    /**
     * The seconds component of this XmlGregorianComponents, seconds and fractional seconds.
     */
    public final BigDecimal seconds;

    /**
     * The year component of this XmlGregorianComponents
     * @return int
     */
    public int getYear() {
        return year;
    }

    /**
     * The month component of this XmlGregorianComponents, 1..12
     * @return int
     */
    public int getMonth() {
        return month;
    }

    /**
     * The dayofmonth component of this XmlGregorianComponents, 1..31
     * @return int
     */
    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * The hour component of this XmlGregorianComponents, 0..23
     * @return int
     */
    public int getHourOfDay() {
        return hourOfDay;
    }

    /**
     * The minutes component of this XmlGregorianComponents, 0..59
     * @return int
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * The seconds component of this XmlGregorianComponents, seconds and fractional seconds.
     * @return BigDecimal
     */
    public BigDecimal getSeconds() {
        return seconds;
    }
    
    /**
     * 0 means "not yet computed". A real hash of 0 is just recomputed on every call, giving the
     * same value.
     */
    private int cachedHashCode = 0;
    public int hashCode() {
        if (cachedHashCode == 0) {
            // '+' binds tighter than '^', so the weighted field sum is XORed with the seconds
            // hash. The int products may wrap, which only affects spread.
            return cachedHashCode = 
            (year        * 365 * 31 * 24 * 60 * 60) +
            (month              * 31 * 24 * 60 * 60) +
            (dayOfMonth             * 24 * 60 * 60) +
            (hourOfDay                   * 60 * 60) +
            (minutes                          * 60) ^
             seconds.hashCode();
        } 
        return cachedHashCode;
    }

    /**
     * Initializes this XmlGregorianComponents with the GregorianCalendar values
     * corresponding to the given time and the given timezone; the given extra
     * seconds, if any, are added to the seconds component.
     */
    public GregorianComponents(long unixTimeMillis, int nanoSeconds,  BigDecimal wholeSeconds, XsDayTimeDuration timeZone) {
    	// A null timezone is treated as GMT.
    	if (timeZone==null) {
    		timeZone = XsDayTimeDuration.OFFSET_GMT; // Ultimate default
    	}
        GregorianCalendar cal = new GregorianCalendar(TimeZoneSupport.getTimeZone(timeZone));
        cal.setTime(new Date(unixTimeMillis));
        
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; adding 1 gives 1..12.
        month = cal.get(Calendar.MONTH) + 1;
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);
        final int wholeSec = cal.get(Calendar.SECOND);
        final int milliSec = cal.get(Calendar.MILLISECOND);
        // Seconds are built from the whole seconds, milliseconds at scale 3 and nanoseconds at
        // scale 9. Zero components are skipped so the simplest decimal form results.
        if (wholeSec != 0) {
            BigDecimal secs = BigDecimalUtilities.addScaledInteger(
                BigDecimalUtilities.addScaledInteger(BigDecimal.valueOf(wholeSec), milliSec, 3),
                nanoSeconds,
                9);
            // The extra seconds are added on top of the calendar's seconds.
            if (wholeSeconds != null) {
                secs = secs.add(wholeSeconds);
            }
            seconds = secs;
        } else if (milliSec != 0) {
            BigDecimal secs = BigDecimalUtilities.addScaledInteger(
                BigDecimalUtilities.makeDecimalFromScaledInteger(milliSec, 3),
                nanoSeconds,
                9);
            if (wholeSeconds != null) {
                secs = secs.add(wholeSeconds);
            }
            seconds = secs;
        } else if (nanoSeconds != 0) {
            BigDecimal secs = BigDecimalUtilities.makeDecimalFromScaledInteger(nanoSeconds, 9);
            if (wholeSeconds != null) {
                secs = secs.add(wholeSeconds);
            }
            seconds = secs;
        } else if (wholeSeconds != null) {
            seconds = wholeSeconds;
        } else {
            // No component at all gives zero at scale 0.
            seconds = BigDecimal.valueOf(0L);
        }        
    }

}

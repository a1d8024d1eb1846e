/*
 * Splits an instant in milliseconds into year, month, day, hour and minute as seen in a given UTC
 * offset, with GMT used when the offset is null. Seconds are kept as a BigDecimal that joins the
 * calendar's whole seconds and milliseconds, an extra nanosecond count, and an optional decimal
 * from secFromDefaultType. The fields are public and final, and the hash is computed from them
 * lazily.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.BigDecimalUtilities;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A class that holds date & time components for a instant in time.
 */
class DateTimeComponents 
    implements XmlGregorianComponents
{
    public DateTimeComponents (long millis, int nanoSecs, BigDecimal secFromDefaultType, XsDayTimeDuration offset)
    {
        if (offset == null) offset = XsDayTimeDuration.OFFSET_GMT;

        // The calendar's time zone comes from the offset, so the same millis can give different
        // field values for different offsets.
        GregorianCalendar cal =
            new GregorianCalendar (TimeZoneSupport.getTimeZone (offset));
        cal.setTime (new Date(millis));
        year = cal.get(GregorianCalendar.YEAR);
        // The calendar's MONTH is 0-based, so January is stored as 1.
        month = cal.get(GregorianCalendar.MONTH)+1;
        dayOfMonth = cal.get(GregorianCalendar.DAY_OF_MONTH);
        hourOfDay = cal.get(GregorianCalendar.HOUR_OF_DAY);
        minutes = cal.get(GregorianCalendar.MINUTE);
        int seconds = cal.get(GregorianCalendar.SECOND);
        int millisecs = cal.get(GregorianCalendar.MILLISECOND);

        // Each branch begins the decimal at the first nonzero part. For example, 0 s with 250 ms
        // goes to the millisecond branch, where 250 is passed with scale 3, and the nanoseconds
        // are then added with scale 9.
        if (seconds != 0) {
            BigDecimal totalSeconds = BigDecimalUtilities.addScaledInteger
                (BigDecimal.valueOf(seconds), millisecs, 3);
            BigDecimal secondsFrac = BigDecimalUtilities.addScaledInteger
                (totalSeconds, nanoSecs, 9);
            if (secFromDefaultType != null) {
                secondsFrac = secondsFrac.add(secFromDefaultType);
            }
            this.seconds = secondsFrac;
        } else if (millisecs != 0) {
            BigDecimal millisDecimal = BigDecimalUtilities.makeDecimalFromScaledInteger (millisecs, 3);
            BigDecimal millisFrac = BigDecimalUtilities.addScaledInteger (millisDecimal, nanoSecs, 9);
            if (secFromDefaultType != null) {
                millisFrac = millisFrac.add(secFromDefaultType);
            }
            this.seconds = millisFrac;
        } else if (nanoSecs != 0) {
            BigDecimal nanosFrac = BigDecimalUtilities.makeDecimalFromScaledInteger (nanoSecs, 9);
            if (secFromDefaultType != null) {
                nanosFrac = nanosFrac.add(secFromDefaultType);
            }
            this.seconds = nanosFrac;
        } else if (secFromDefaultType != null) {
            this.seconds = secFromDefaultType;
        } else {
            // When every part is zero or absent, seconds is still non-null, so hashCode can rely
            // on it.
            this.seconds = BigDecimal.valueOf(0);
        }
    }

    @Override
    public int getYear() 
    {
        return year;
    }
    
    @Override
    public int getMonth() 
    {
        return month;
    }

    @Override
    public int getDayOfMonth() 
    {
        return dayOfMonth;
    }
    
    @Override
    public int getHourOfDay() 
    {
        return hourOfDay;
    }
    
    @Override
    public int getMinutes() 
    {
        return minutes;
    }
    
    @Override
    public BigDecimal getSeconds() 
    {
        return seconds;
    }
    
    /**
     * Computed once and cached.
     */
    @Override
    public int hashCode() 
    {
        if (cachedHash == 0) {
            // '+' binds tighter than '^', so the seconds hash is XORed with the whole weighted
            // sum.
            int h = 0
                + year*(977616000)
                + month*(2678400)
                + dayOfMonth*(86400) 
                + hourOfDay*(3600) 
                + minutes*(60) 
                ^ seconds.hashCode();
            cachedHash = h;
            return h;
        } else {
            return cachedHash;
        }
    }

    public final int year;
    public final int month;
    public final int dayOfMonth;
    public final int hourOfDay;
    public final int minutes;
    public final BigDecimal seconds;
    /**
     * Zero means not yet computed, so a hash that really is 0 is recomputed on each call.
     */
    private int cachedHash = 0;
}

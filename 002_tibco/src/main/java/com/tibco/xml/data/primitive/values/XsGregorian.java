package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Base for XML Schema date and time values. They are stored as fields plus an optional offset, and
 * a value without an offset is local. Instances are not mutated: normalize and add return new
 * values, or this value when nothing changes.
 */
public abstract class XsGregorian extends AbstractXmlAtomicValue implements XmlAtomicValue3, XmlGregorianComponents
{
    protected static final int SECONDS_PER_MINUTE = 60;

    protected static final int MINUTES_PER_HOUR = 60;

    protected static final int HOURS_PER_DAY = 24;

    protected static final int MIN_CENTURY_DIGITS = 2;

    protected static final int MIN_YEAR_DIGITS = 4;

    protected static final int MONTH_DIGITS = 2;

    protected static final int DAYOFMONTH_DIGITS = 2;

    protected static final int LEAP_YEAR_EXAMPLE = 2000;

    private static final BigDecimal ZERO_SECONDS = BigDecimal.valueOf(0);

    /**
     * Exclusive bound, so seconds up to 60.999... pass, which allows a leap second.
     */
    private static final BigDecimal SECONDS_UPPER_BOUND = BigDecimal.valueOf(61);

    protected final XsDayTimeDuration m_offset;

    /**
     * @param offset (may be null)
     */
    public XsGregorian(XsDayTimeDuration offset)
    {
        m_offset = offset;
    }

    /**
     * @return the tz offset or null
     */
    public XsDayTimeDuration getGmtOffset()
    {
        return m_offset;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XmlGregorianComponents#getYear()
     */
    public int getYear()
    {
        // These defaults stand for the epoch, 1970-01-01T00:00:00. Types lacking a field report
        // them, and the casts and calendar math below use them to fill missing fields.
        return 1970;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XmlGregorianComponents#getMonth()
     */
    public int getMonth()
    {
        return 1;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XmlGregorianComponents#getDayOfMonth()
     */
    public int getDayOfMonth()
    {
        return 1;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XmlGregorianComponents#getHourOfDay()
     */
    public int getHourOfDay()
    {
        return 0;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XmlGregorianComponents#getMinutes()
     */
    public int getMinutes()
    {
        return 0;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.values.XmlGregorianComponents#getSeconds()
     */
    public BigDecimal getSeconds()
    {
        return ZERO_SECONDS;
    }

    public String getSerializedForm(NamespaceToPrefixResolver nsToPrefixResolver)
    {
        return castAsString();
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctx)
    {
        return EmptySequence.getInstance();
    }

    public boolean containsNewLineChar()
    {
        return false;
    }
    
    public boolean isWhitespace()
    {
        return false;
    }
    
    public boolean isUnknownType()
    {
        return false;
    }
    
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException
    {
        // Fields the subclass does not carry come from the defaults above.
        return new XsDateTime(getYear(), getMonth(), getDayOfMonth(), getHourOfDay(), getMinutes(), getSeconds(), m_offset);
    }
    
    public XsTime castAsTime() throws XmlAtomicValueCastException
    {
        return new XsTime(getHourOfDay(), getMinutes(), getSeconds(), m_offset);
    }

    public XsDate castAsDate() throws XmlAtomicValueCastException
    {
        return new XsDate(getYear(), getMonth(), getDayOfMonth(), m_offset);
    }
    
    /**
     * Returns the time instant of this Gregorian value
     * @return the time instant of this Gregorian value
     */
    public BigDecimal getTime() throws IllegalStateException
    {
        // An instant exists only for a value with an offset. getTimeSinceEpoch skips this check
        // and reads local values in the default zone.
        if (m_offset == null) {
            throw new IllegalStateException("time instant cannot be calculated because there is no timezone offset");
        }

        // Seconds are turned into milliseconds: 1.5 s gives 1500.
        return getTimeSpanSinceEpoch().getTotalSecondsAsBigDecimal().movePointRight(3);
    }
    
    public TimeSpan getTimeSpanSinceEpoch()
    {
        // Convert back to (milli)seconds
        GregorianCalendar gc = new GregorianCalendar();
        // A new calendar starts at the current time. Clearing it keeps those fields out of the
        // computed instant.
        gc.clear();
        // The Calendar instance will have its time zone set to the offset, so get time time instant.
        TimeSpan subsecond = setCalendar(gc, this, getGmtOffset(), TimeZone.getDefault());
        // The calendar holds whole milliseconds, and the sub-millisecond remainder is added back
        // to give the exact instant.
        return new TimeSpan(gc.getTime().getTime()).add(subsecond);
    }
    
    protected abstract XsGregorian newGregorian(int year, int month, int dayOfMonth, int hourOfDay, int minutes, BigDecimal seconds, XsDayTimeDuration offset);
    
    protected abstract XsGregorian newGregorian(int year, int month, int dayOfMonth, int hourOfDay, int minutes, TimeSpan seconds, XsDayTimeDuration offset);

    /**
     * Adds duration to g and returns the resulting XsGregorian object
     */
    protected static XsGregorian add(XsGregorian g, XsDuration duration)
    {
        int m = duration.getTotalMonths();
        TimeSpan s = duration.getTimeSpan();
        int signum = s.signum();

        if (m != 0)
        { // i.e. There are year(s) or month(s) in the duration object
            GregorianCalendar gc = new GregorianCalendar();
            gc.clear();

            // The Calendar instance will have its time zone set to the offset, so get the time 
            // instant.
            TimeSpan sub = setCalendar(gc, g, g.m_offset, TimeZoneSupport.TIMEZONE_GMT);

            // Add months
            gc.add(Calendar.MONTH, m);
            
            if (signum != 0) {
                // Add sub-second
                sub = addSpanToCalendar(gc, s.add(sub));
            }
            
            return g.newGregorianFromCalendar(gc, sub, g.m_offset);
        }
        else
        {
            GregorianCalendar gc = new GregorianCalendar();
            gc.clear();
            
            // The Calendar instance will have its time zone set to the offset, so get the time 
            // instant.
            TimeSpan sub = setCalendar(gc, g, g.m_offset, TimeZoneSupport.TIMEZONE_GMT);

            if (signum != 0)
            {
                return g.newGregorianFromCalendar(gc, addSpanToCalendar(gc, s.add(sub)), g.m_offset);
            }

            // durationObject has nothing to add
            return g;
        }
    }

    /**
     * If 'dayTimeDuration' is not null, converts this value to that timezone offset, or attaches
     * that offset if this value has none. Otherwise, removes the timezone offset so that the
     * value becomes a 'local' one. This object remains unchanged.
     */
    public XsGregorian normalize(XsDayTimeDuration dayTimeDuration)
    {
        if (dayTimeDuration != null)
        {
            if (m_offset != null)
            {
                // Get time instant of this XsGregorian value
                TimeSpan timeSinceEpoch = getTimeSpanSinceEpoch();
                long timeMillis = timeSinceEpoch.getTotalMilliSecondsAsLong();
                
                // Prepare GregorianCalendar object to use the index "dayTimeDuration" timezone
                GregorianCalendar gc = new GregorianCalendar();
                gc.clear();
                gc.setTimeZone(TimeZoneSupport.getTimeZone(dayTimeDuration));
                
                // Calculate the XsGregorian components for the normalized value
                gc.setTime(new Date(timeMillis));
                // Only the sub-millisecond remainder is left; newGregorianFromCalendar adds it
                // back to the seconds.
                timeSinceEpoch = timeSinceEpoch.subtract(timeMillis, 0, null);
                
                XsGregorian result = newGregorianFromCalendar(gc, timeSinceEpoch, dayTimeDuration);
                
                return result;
            }
            else
            // No timezone in this XsGregorian object, add a 'dayTimeDuration' to it
            {
                // The offset is attached without shifting the fields, so 10:00 local becomes 10:00
                // at the given offset.
                return newGregorian(
                        getYear() , 
                        getMonth() , 
                        getDayOfMonth() , 
                        getHourOfDay() , 
                        getMinutes() , 
                        getSeconds() ,
                        dayTimeDuration);
            }
        }
        else
        {
            if (m_offset != null)
            {
                // The offset is dropped and the wall-clock fields are kept as they are; no
                // conversion to UTC is done.
                return newGregorian(
                        getYear() , 
                        getMonth() , 
                        getDayOfMonth() ,
                        getHourOfDay() , 
                        getMinutes() ,
                        getSeconds() ,
                        null);
            }
            else
            {
                // Already local with no offset requested, so the same instance is returned.
                return this;
            }
        }
    } // normalize()

    private XsGregorian newGregorianFromCalendar(
            final Calendar gc, 
            final TimeSpan offsetSubMillis, 
            final XsDayTimeDuration offset)
    {
        // Use gc to get time components
        int year = gc.get(Calendar.YEAR);
        if (gc.get(Calendar.ERA) == GregorianCalendar.BC) {
            // Inverse of the mapping in setCalendar: BC year 2 becomes -1.
            year = 1 - year;
        }
        // Calendar months run from 0, XML Schema months from 1.
        int month = gc.get(Calendar.MONTH) +1;
        int dayOfMonth = gc.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = gc.get(Calendar.HOUR_OF_DAY);
        int minute = gc.get(Calendar.MINUTE);
        long milliSeconds = gc.get(Calendar.SECOND) * 1000L + gc.get(Calendar.MILLISECOND);
        // The remainder passed in here is below one millisecond, so adding it cannot change the
        // minute read above.
        TimeSpan newSeconds = new TimeSpan(milliSeconds).add(offsetSubMillis);
        XsGregorian result = newGregorian(year, month, dayOfMonth, hourOfDay, minute, newSeconds, offset);
        return result;
    }
    
    /**
     * Set the values of a GregorianCalendar object based upon the components and the offset of a
     * XsGregorian and return any sub millisecond remainder. The calendar will have a timezone with
     * the same offset as the Gregorian value.
     * 
     * @param gc the calendar that will take the values
     * @param g the XsGregorian from which to get the values
     * @param offset the timezone offset (may be null)
     * @param defaultTimeZone the default time zone in case offset is null
     */
    protected static TimeSpan setCalendar(
            final Calendar gc, 
            final XmlGregorianComponents g, 
            final XsDayTimeDuration offset,
            final TimeZone defaultTimeZone)
    {
        // The offset wins over the default zone, and one of the two must be present.
        if (offset!=null) {
            gc.setTimeZone(TimeZoneSupport.getTimeZone(offset));
        } else if (defaultTimeZone != null) {
            gc.setTimeZone(defaultTimeZone);
        } else {
            throw new IllegalArgumentException("defaultTimeZone cannot be null if offset is null");
        }
        
        // Set the date
        int year = g.getYear();
    
        if (year < 0) {
            gc.set(Calendar.ERA, GregorianCalendar.BC);
            // A negative year is mapped to the BC era as 1 - year, so -1 becomes BC year 2 and -5
            // becomes BC year 6; checkCalendar uses the same mapping.
            gc.set(Calendar.YEAR, 1-year);
        } else {
            gc.set(Calendar.ERA, GregorianCalendar.AD);
            gc.set(Calendar.YEAR, year);
        }
    
        // in the GregorianCalendar month input, January is 0 while January is 1 in XsGregorian object 
        gc.set(Calendar.MONTH, g.getMonth() -1 + Calendar.JANUARY);
    
        // Day ranges are not checked here. Callers are expected to have passed checkDayOfMonth and
        // checkCalendar.
        gc.set(Calendar.DATE, g.getDayOfMonth());
    
        // Set the time
        gc.set(Calendar.HOUR_OF_DAY, g.getHourOfDay());
        gc.set(Calendar.MINUTE, g.getMinutes());
    
        BigDecimal seconds = g.getSeconds();

        // Only seconds and milliseconds are set to zero here, with no sub-millisecond remainder.
        // The other fields were already set above.
        if (seconds.signum() != 0) {
            // Set value for seconds
            int secondsInt = seconds.intValue();
            gc.set(Calendar.SECOND, secondsInt);
    
            // Fractional part of the seconds, expressed in milliseconds
            BigDecimal remainder = seconds.subtract(BigDecimal.valueOf(secondsInt))
                    .movePointRight(3);
    
            // Set value for milliseconds
            int remainderInt = remainder.intValue();
            gc.set(Calendar.MILLISECOND, remainderInt);
    
            // Sub-millisecond remainder, expressed in seconds
            remainder = remainder.subtract(BigDecimal.valueOf(remainderInt))
                    .movePointLeft(3);
    
            return TimeSpan.create(0, 0, remainder);
        } else { // i.e. "seconds == 0", thus all time components are zero
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);

            return TimeSpan.ZERO;
        }
    }

    /**
     * Add the numMillis(whole millis) part of 'sub' into calendar gc. 
     * @return the remaining 'sub' after subtracting off the whole milli amount. 
     */
    private static TimeSpan addSpanToCalendar(Calendar gc, TimeSpan sub) {
        long milliSecondsLong = sub.getTotalMilliSecondsAsLong();
        
        // This holds whole seconds, not milliseconds: 2500 ms adds 2 s and then 500 ms. Java
        // division truncates toward zero, so -2500 ms adds -2 s and -500 ms with matching signs.
        int milliSeconds = (int) (milliSecondsLong / 1000);
        gc.add(Calendar.SECOND, milliSeconds);

        int milliSecondsFraction = (int) (milliSecondsLong % 1000);
        gc.add(Calendar.MILLISECOND, milliSecondsFraction);

        // Only the sub-millisecond part is left, and callers pass it on as the new remainder.
        return sub.subtract(milliSecondsLong, 0, null);
    }

    //--------------------
    // XmlAtomicValue methods
    
    /**
     * {@inheritDoc}
     */
    public XmlCompareKind compareTo(XmlAtomicValue that, XmlAtomicValueCompareContext ctx) throws XmlAtomicValueCastException
    {
        if (that instanceof XsGregorian) {
            // Values with no offset use the context's implicit timezone, so this comparison always
            // returns an order.
            return XmlCompareKind.lookup(compareTo((XsGregorian)that, ctx.implicitTimezoneFunction()));
        }
        throw new XmlAtomicValueCastException(that, getTypeName());
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(XmlAtomicValue arg1, XmlAtomicValueCompareContext ctx)
    {
        if (arg1 instanceof XsGregorian)
        {
            return equals(this, (XsGregorian)arg1, ctx);            
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNaN()
    {
        return false;
    }
    
    //--------------------
    // XmlAtomicValue3
    
    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) throws ClassCastException
    {
        if (o == null)
        {
            // Null is rejected with IllegalArgumentException rather than NullPointerException; a
            // non-XsGregorian argument causes a ClassCastException.
            throw new IllegalArgumentException();
        }
        XsGregorian that = (XsGregorian) o;
        
        XsDayTimeDuration thisOffset = this.getGmtOffset();
        XsDayTimeDuration thatOffset = that.getGmtOffset();
        
        // Cannot compare timezone and non-timezone unless result is deterministically comparable at
        //    limiting offsets
        
        if (thisOffset != null) { // i.e. 'this' has timezone
            if (thatOffset != null) { // i.e. 'that' has timezone
                // Both have timezone, Can directly compare my two time instants
                TimeSpan thisTime = this.getTimeSpanSinceEpoch();
                TimeSpan thatTime = that.getTimeSpanSinceEpoch();
        
                return thisTime.compareTo(thatTime);
            } else { // i.e. 'that' has no timezone
                // Compare both extremes (most positive, most negative)
                TimeSpan thisTimeS = this.getTimeSpanSinceEpoch();
                // Normalizing a local value to each offset limit attaches that offset without
                // shifting its fields, which gives the earliest and latest instants it could stand
                // for. The order is known only when this value lies on the same side of both.
                TimeSpan thatTimeMin = that.normalize(XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE).getTimeSpanSinceEpoch();
                TimeSpan thatTimeMax = that.normalize(XsDayTimeDuration.OFFSET_LIMIT_POSITIVE).getTimeSpanSinceEpoch();

                int minCompare = thisTimeS.compareTo(thatTimeMin);
                int maxCompare = thisTimeS.compareTo(thatTimeMax);

                // If compares agree then value is known
                if (minCompare == maxCompare) {
                    return minCompare;
                }
            }
        } else { // i.e. 'this' does not have timezone
            if (thatOffset != null) { // i.e. 'that' has timezone
                // Compare both extremes (most negative, most positive) 
                TimeSpan thisTimeMin = this.normalize(XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE).getTimeSpanSinceEpoch();
                TimeSpan thisTimeMax = this.normalize(XsDayTimeDuration.OFFSET_LIMIT_POSITIVE).getTimeSpanSinceEpoch();
                TimeSpan thatTime = that.getTimeSpanSinceEpoch();

                int minCompare = thisTimeMin.compareTo(thatTime);
                int maxCompare = thisTimeMax.compareTo(thatTime);

                // If compares agree then value is known
                if (minCompare == maxCompare) {
                    return minCompare;
                }
            } else { // i.e. 'that' has no timezone
                // Normalize to UTC
                TimeSpan thisTime = this.normalize(XsDayTimeDuration.OFFSET_GMT).getTimeSpanSinceEpoch();
                TimeSpan thatTime = that.normalize(XsDayTimeDuration.OFFSET_GMT).getTimeSpanSinceEpoch();

                return thisTime.compareTo(thatTime);
            }
        }
        
        // Reached only when a local and a zoned value overlap within the offset limits. The value
        // order is then partial, so this throws instead of returning 0.
        throw new ClassCastException(this + " and " + o + " are only partially ordered");
    }
    
    protected static boolean equals(final XsGregorian g1, final XsGregorian g2, final XmlAtomicValueCompareContext ctx) {
        if (g1 == null) {
            throw new IllegalArgumentException();
        }
        if (g2 == null) {
            throw new IllegalArgumentException();
        }
        if (ctx == null) {
            throw new IllegalArgumentException("context : " + XmlAtomicValueCompareContext.class.getName() + " is null");
        }
        
        final XsDayTimeDuration offset1 = g1.m_offset;
        final XsDayTimeDuration offset2 = g2.m_offset;
        
        if (offset1 != null)
        {
            if (offset2 != null)
            {
                // Both have timezone offset
                
                if(offset1.equals(offset2))
                {
                    // Compare fields directly if offsets are equal
                    
                    if (g1.getYear() != g2.getYear()
                            || g1.getMonth() != g2.getMonth()
                            || g1.getDayOfMonth() != g2.getDayOfMonth()
                            || g1.getHourOfDay() != g2.getHourOfDay()
                            || g1.getMinutes() != g2.getMinutes()
                            || ! g1.getSeconds().equals(g2.getSeconds()))
                    {
                        return false;
                    }
                    return true;
                }
                else
                {
                    // Compare utc equivalent if offsets are not equal
                    return g1.getTimeSpanSinceEpoch().equals(g2.getTimeSpanSinceEpoch());
                }
            }
            else
            {
                // g1 has timezone offset, g2 does not
                TimeSpan utc2 = g2.normalize(ctx.implicitTimezoneFunction()).getTimeSpanSinceEpoch();
                return g1.getTimeSpanSinceEpoch().equals(utc2);
            }
        }
        else
        {
            if (offset2 == null)
            {
                // Both have no timezone offset
                
                if (g1.getYear() != g2.getYear()
                        || g1.getMonth() != g2.getMonth()
                        || g1.getDayOfMonth() != g2.getDayOfMonth()
                        || g1.getHourOfDay() != g2.getHourOfDay()
                        || g1.getMinutes() != g2.getMinutes()
                        || ! g1.getSeconds().equals(g2.getSeconds()))
                {
                    return false;
                }
                return true;
            }
            else
            {
                // g1 has no timezone offset, g2 does
                TimeSpan utc1 = g1.normalize(ctx.implicitTimezoneFunction()).getTimeSpanSinceEpoch();
                return utc1.equals(g2.getTimeSpanSinceEpoch());
            }
        }
    } // equals(XsGregorian, XsGregorian, ...)

    
    /**
     * @param defaultOffset is the offset to use for a value that does not have a timezone
     */
    public int compareTo(final XsGregorian that, final XsDayTimeDuration defaultOffset) {
        if (that == null) {
            throw new IllegalArgumentException();
        }
        
        if (this.m_offset != null)
        {
            if (that.m_offset != null)
            {
                // Both have timezones                
                // Can directly compare the 2 time instants

                return this.getTimeSpanSinceEpoch().compareTo(that.getTimeSpanSinceEpoch());
            }
            else
            {
                // this has timezone offset, that does not
                // Both times are compared using the fixed offset
                
                return this.getTimeSpanSinceEpoch().compareTo(that.normalize(defaultOffset).getTimeSpanSinceEpoch());            
            }
        }
        else
        {
            if (that.m_offset != null)
            {
                // this has no timezone offset, that does
                
                // Both times are compared using the fixed offset
                return this.normalize(defaultOffset).getTimeSpanSinceEpoch().compareTo(that.getTimeSpanSinceEpoch());
            }
            else
            {
                // Both have no timezone
                
                // Both times are compared using the fixed offset
                return this.normalize(defaultOffset).getTimeSpanSinceEpoch().compareTo(that.normalize(defaultOffset).getTimeSpanSinceEpoch());
            }
        }
    } 

    protected static void checkYear(int year) throws XsGregorianException
    {
        // Zero is rejected; negative years are accepted and mapped to BC.
        if (year == 0)
        {
            throw new XsGregorianException("year cannot be zero");
        }
    }

    protected static void checkMonth(int month) throws XsGregorianException
    {
        if (month < 1 || month > 12)
        {
            throw new XsGregorianException("month must be in the range of 1 to 12");
        }
    }

    protected static void checkDayOfMonth(int dayOfMonth) throws XsGregorianException
    {
        // Only the absolute range is checked; the month-specific limit comes from checkCalendar.
        if (dayOfMonth < 1 || dayOfMonth > 31)
        {
            throw new XsGregorianException("day of month must be in the range of 1 to 31, both inclusive");
        }
        
        // day of month will be checked further with month and relevant constraints through checkCalendar(). 
    }

    private static final TimeZone GMT_TIME_ZONE = new SimpleTimeZone(0, "GMT+00:00");

    protected static void checkCalendar(int year, int month, int dayOfMonth) throws XsGregorianException {
        try {
            Calendar c = new GregorianCalendar();
            // A fixed GMT zone has no daylight saving gaps. Midnight on the checked date is
            // therefore never rejected for not existing locally.
            c.setTimeZone(GMT_TIME_ZONE);
            
            if (year < 0) {
                c.set(Calendar.ERA, GregorianCalendar.BC);
                c.set(Calendar.YEAR, 1-year);
            } else {
                c.set(Calendar.ERA, GregorianCalendar.AD);
                c.set(Calendar.YEAR, year);
            }
        
            // in the GregorianCalendar month input, January is 0 while January is 1 in XsDateTime object 
            c.set(Calendar.MONTH, month -1 + Calendar.JANUARY);
        
            c.set(Calendar.DATE, dayOfMonth);
        
            // Set the time
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);

            // Set value for seconds
            c.set(Calendar.SECOND, 0);
        
            // Set value for milliseconds
            c.set(Calendar.MILLISECOND, 0);

            // Strict mode makes getTime throw on impossible dates such as February 30. That
            // exception is caught below and reported as an XsGregorianException.
            c.setLenient(false);

            //1.set() has no side effect, its just setting a field
            // 2.The calling of getTime() has side effect that on return, all fields are force synchronized

            c.getTime();
        
            // Handle BC year
            if (year < 0) {
                c.set(Calendar.YEAR, year);
                
                c.setLenient(true);
                c.getTime();
            }
        } catch (RuntimeException e) {
            // Fields out of range are rejected by the non-lenient calendar
            throw new XsGregorianException("Cannot exist in Gregorian calendar.");
        }
    }

    protected static void checkHourOfDay(int hourOfDay) throws XsGregorianException
    {
        if (hourOfDay < 0 || hourOfDay > 23)
        {
            throw new XsGregorianException("hour of day must be in the range of 0 to 23, both inclusive");
        }
    }

    protected static void checkMinutes(int minutes) throws XsGregorianException
    {
        if (minutes < 0 || minutes > 59)
        {
            throw new XsGregorianException("minutes must be in the range of 0 to 59, both inclusive");
        }
    }

    protected static void checkSeconds(BigDecimal seconds) throws XsGregorianException
    {
        // 0 is allowed and 61 is not; 60.5 passes.
        if (seconds.signum()<0 || seconds.compareTo(SECONDS_UPPER_BOUND) >= 0)
        {
            throw new XsGregorianException("seconds must be in the range of 0 to 60.9999..., both inclusive");
        }
    }
    
    protected static void checkOffset(XsDayTimeDuration offset) throws XsGregorianException
    {
        // Both limits are inclusive: an offset equal to a limit passes.
        if(offset.compareTo(XsDayTimeDuration.OFFSET_LIMIT_POSITIVE) > 0)
        {
            throw new XsGregorianException("offset('"+ offset.castAsString() 
                    + "') must be less than " + XsDayTimeDuration.OFFSET_LIMIT_POSITIVE.castAsString());
        }
        if(offset.compareTo(XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE) < 0)
        {
            throw new XsGregorianException("offset('"+ offset.castAsString() 
                    + "') must be greater than " + XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE.castAsString());
        }
    }
    
    
    protected static void checkOffsetRange(
            final String source, 
            final XsDayTimeDuration offset, 
            final ExpandedName errType) 
        throws XmlAtomicValueParseException 
    {
        try {
            checkOffset(offset);
        } catch (XsGregorianException e) {
            // The range failure becomes a parse error on the source text.
            throw new XmlAtomicValueParseException(source, errType, e);
        }
    }
    
    protected static int parseIntField(
            final String source,
            final int leftBound,
            final int immRightBound,
            final ExpandedName errType) throws XmlAtomicValueParseException
    {
        int r = 0;

        // Only the right end is checked against the length. leftBound must be non-negative and no
        // greater than immRightBound.
        if (source.length() < immRightBound)
        {
            throw new XmlAtomicValueParseException(source, errType, new Exception("length('" + source + "') < " + immRightBound));
        }

        for (int i=leftBound; i < immRightBound; i++)
        {
            final char c = source.charAt(i);
            if (c > '9' || c < '0')
            {
                // Positions in the message count from 1.
                throw new XmlAtomicValueParseException(source, errType, new Exception("Unexpected character '" + c + "' at position " + (i + 1) + ". Expecting " +(immRightBound-leftBound) + " digits"));
            }

            // Digits are read left to right, so "0930" over 0..4 gives 930.
            r = 10 * r + c - '0';
        }

        return r;
    } // parseIntField()

    protected static XsDayTimeDuration parseTimeZoneToDayTimeDuration(final String source, int pos, ExpandedName errType) throws XmlAtomicValueParseException
    {
        int hour = 0;
        int min = 0;
        boolean isNegative = false;
        
        // An empty timezone part is rejected; the absence of a zone must be handled by the caller.
        if (pos >= source.length()) {
            throw new XmlAtomicValueParseException(source, errType);
        }
        // "Z" stands for a zero offset, and nothing may follow it.
        if (source.charAt(pos) == 'Z')
        {
            pos++;
            //hour and min will stay at 0
            //sign will have no effect
        }
        else
        {
            // Get the offsets
            if (source.charAt(pos) == '-')
            {
                isNegative = true;
            }
            else
            {                
                if (source.charAt(pos) == '+')
                {
                    isNegative = false;
                }
                else
                {
                    throw new XmlAtomicValueParseException(source, errType);
                }
            }
            pos++;

            // Hours and minutes must be exactly two digits each, as in "+05:30". Their ranges are
            // not checked here.
            hour = parseIntField(source, pos, pos + 2, errType);
            pos += 2;
            // This guards charAt before the colon check in case the text stops after the hours.
            if (pos >= source.length() ) {
                throw new XmlAtomicValueParseException(source, errType);
            }
            
            // Check the colon 
            if (source.charAt(pos)!=':') {
                throw new XmlAtomicValueParseException(source, errType);
            }
            pos++;

            min = parseIntField(source, pos, pos + 2, errType);
            pos += 2;
        }
            
        // The timezone must run to the end of the string; trailing text is rejected.
        if(pos != source.length())
        {
            throw new XmlAtomicValueParseException(source, errType);
        }
        
        if (isNegative)
        {
            // The sign applies to both parts, so "-05:30" becomes -5 hours and -30 minutes.
            return XsDayTimeDuration.makeTimeZone(-hour, -min);
        }
        
        return XsDayTimeDuration.makeTimeZone(hour, min);
    }

    protected static int parseTimeZoneToOffsetInMillis(final String source, int pos, ExpandedName errType)
        throws XmlAtomicValueParseException
    {
        int hour = 0;
        int min = 0;
        boolean isNegative = false;

        // Like parseTimeZoneToDayTimeDuration, pos and the colon position are checked against the
        // length first.
        if (pos >= source.length()) {
            throw new XmlAtomicValueParseException(source, errType);
        }
        if (source.charAt(pos) == 'Z')
        {
            pos++;
            //hour and min will stay at 0
            //sign will have no effect
        }
        else
        {
            // Get the offsets
            if (source.charAt(pos) == '-')
            {
                isNegative = true;
            }
            else
            {                
                if (source.charAt(pos) == '+')
                {
                    isNegative = false;
                }
                else
                {
                    throw new XmlAtomicValueParseException(source, errType);
                }
            }
            pos++;

            hour = parseIntField(source, pos, pos + 2, errType);
            pos += 2;
            if (pos >= source.length()) {
                throw new XmlAtomicValueParseException(source, errType);
            }

            // Check the colon
            if (source.charAt(pos)!=':')
            {            
                throw new XmlAtomicValueParseException(source, errType);
            }
            pos++;

            min = parseIntField(source, pos, pos + 2, errType);
            pos += 2;
        }

        if(pos != source.length())
        {
            throw new XmlAtomicValueParseException(source, errType);
        }

        // "+05:30" gives (5*60 + 30) * 60 * 1000 = 19,800,000 ms, and "-05:30" gives its negation.
        int result = (hour*60 + min)*60*1000;
        if (isNegative)
        {
            result = -result;
        }
        return result;
    }

    /**
     * @param i the Integer to append
     */
    protected static void appendDigits(int i, int length, StringBuffer buffer)
    {
        String t;
        if (i < 0) {
            buffer.append('-');
            t = Integer.toString(-i);
        } else {
            t = Integer.toString(i);
        }
        int stringLength = t.length();

        for (int j=length-stringLength; j>0; j--)
        {
            buffer.append('0');
        }
        buffer.append(t);
    }

    protected static String padZero(String s)
    {
        //If s has only one digit
        if (s.length()==1)
        {
            //Pad with 0 at front
            s = '0' + s;
        }
        return s;
    }

    /**
     * Compare timezones.
     * @param d1 an offset (may be null)
     * @param d2 an offset may be null)
     */
    protected static final boolean equals(XsDayTimeDuration d1, XsDayTimeDuration d2) {
        // This comparison handles null: two absent offsets are equal, while an absent and a
        // present offset are not.
        if (d1 != null) {
            if (d2 != null) {
                return d1.equals(d2);
            }
            return false;
        }
        if (d2 == null) {
            return true;
        }
        return false;
    }

    //Check each digit is within '0' and '9'
    /**
     * Return the numeric value of a decimal digit character, 
     * or -1 if not a decimal digit.
     * Only ASCII 0 to 9 are accepted.
     */
    protected static int decDigit(final char ch)
    {
        // Only ASCII digits count; other Unicode digits return -1.
        if ((ch <= '9') && (ch >= '0'))
        {
            return ch - '0';
        }

        return -1; 
    } // decDigit()

    public TimeZone getTimeZone() {
        // Null for a local value; no default zone is used here.
        if (m_offset != null) {
            return TimeZoneSupport.getTimeZone(m_offset);
        }
        return null;
    }
    
    /**
     * Returns the time instant of this Gregorian value in milliseconds
     * @return the time instant of this Gregorian value in milliseconds
     */
    public BigDecimal getTimeSinceEpoch()
    {
        // Milliseconds since the epoch, so 2.25 s gives 2250. A local value is read in the JVM
        // default zone.
        return getTimeSpanSinceEpoch().getTotalSecondsAsBigDecimal().movePointRight(3);
    }
}

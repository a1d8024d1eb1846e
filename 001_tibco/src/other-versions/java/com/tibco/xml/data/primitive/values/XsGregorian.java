/*
 * Models XML Schema date and time values as year, month, day, hour, minute and decimal seconds
 * plus an optional GMT offset, where a null offset means the value has no timezone. The component
 * getters default to 1970-01-01T00:00:00 and concrete types supply the real fields. setCalendar
 * loads the components into a GregorianCalendar and returns the part below one millisecond, which
 * the calendar can't hold. fromCalendar goes the other way through the newGregorian template
 * method. Instants, duration addition, timezone normalization, equality and ordering are built on
 * this pair, and the static check and parse helpers serve the subclass parsers and serializers.
 */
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
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Base class to all unbounded time domain datatypes which include year, gregorianMonth and dayofmonth.
 *
 */
public abstract class XsGregorian extends AbstractXmlAtomicValue implements XmlGregorianComponents, XmlAtomicValue3 {


	/**
	 * Unit factors; parseTimeZoneToOffsetInMillis uses the first two to turn a parsed hh:mm offset
	 * into milliseconds.
	 */
	protected static final int SECONDS_PER_MINUTE  = 60;
	protected static final int MINUTES_PER_HOUR   = 60;
	protected static final int HOURS_PER_DAY = 24;

	protected static final int MIN_CENTURY_DIGITS = 2;
	protected static final int MIN_YEAR_DIGITS = 4;
	protected static final int MONTH_DIGITS = 2;
	protected static final int DAYOFMONTH_DIGITS = 2;
	
	/**
	 * GMT offset of the value, or null when it has no timezone; the conversion, equality and
	 * ordering code below branches on this null.
	 */
	protected final XsDayTimeDuration m_offset;
	
	protected static final int LEAP_YEAR_EXAMPLE = 2000;
	
	/**
	 * Returned by the default getSeconds, so a type without seconds reads as exactly 0.
	 */
	private static final BigDecimal ZERO_SECONDS = BigDecimal.valueOf(0);
	/**
	 * Exclusive upper bound in checkSeconds: values from 0 up to but not including 61 pass, which
	 * admits a leap second written as 60.x.
	 */
	private static final BigDecimal SECONDS_UPPER_BOUND = BigDecimal.valueOf(61);
	
    // A timezone whose offset is GMT+0:00
    private static final TimeZone GMT_TIME_ZONE = new SimpleTimeZone( 0, "GMT+00:00" );
	
    /**
	 * Constructor for the abstract base class.
	 */
	public XsGregorian(XsDayTimeDuration offset) {
		// The offset is stored as given, null included, with no range check; parsers validate it
		// separately with checkOffset or checkOffsetRange.
		m_offset = offset;
	}

	/**
	 * Null means no timezone; callers such as getTimeSpanSinceEpoch then fall back to another
	 * zone.
	 */
	public XsDayTimeDuration getGmtOffset(){
		return m_offset;
	}
	
	
	/**
	 * Template method to work around fact that methods in abstract superclasses cannot return this class's type.
	 * Using this method, methods in the abstract base class can return an instance of the concrete type correctly.
	 * @return an instance of the concrete type with the specified values.
	 */
	protected abstract XsGregorian newGregorian(int year, int month, int dayofmonth, int hourOfDay, int minutes, BigDecimal seconds, XsDayTimeDuration tz);
	/**
	 * Variant taking seconds as a TimeSpan, which fromCalendar uses to carry whole seconds,
	 * milliseconds and the sub-millisecond remainder together.
	 */
	protected abstract XsGregorian newGregorian(int year, int month, int dayofmonth, int hourOfDay, int minutes, TimeSpan seconds, XsDayTimeDuration tz);
	
	
	// ######## XmlGregorianComponents ########
	
	public int getYear(){
    	// Defaults for fields a type does not override, so castAs* and setCalendar always see a
    	// complete date such as 1970-01-01 at 00:00:00.
    	return 1970;
    }
    
    public int getMonth(){
    	return 1;
    }
   
    public int getDayOfMonth(){
    	return 1;
    }
    
    public int getHourOfDay() {
    	return 0;
    }
    
    public int getMinutes() {
    	return 0;
    }
    
    public BigDecimal getSeconds() {
    	return ZERO_SECONDS;
    }
    
    /**
     * The lexical form holds no QNames, so the resolver is ignored and the plain string form is
     * returned.
     */
    public String getSerializedForm(NamespaceToPrefixResolver serializationContext){
    	return castAsString();
    }
    
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext serializationContext) {
    	// A date or time value needs no namespace declarations, so the result is always empty.
    	return EmptyXmlTypedValue.getInstance();
    }
    
    // ######## end of  XmlGregorianComponents ########
    
    
    // ######## XmlAtomicValue ########
    
    public boolean containsNewLineChar(){
    	return false;
    }
    
    public boolean isWhitespace(){
    	return false;
    }
    
    public boolean isUnknownType(){
    	return false;
    }
    
    public abstract XmlUberType getUberType();
    
    public abstract ExpandedName getTypeName();
    
    public abstract String castAsString();

    public abstract boolean isEqualOrDerived(ExpandedName targetTypeName);
    
    public abstract String getSerializedForm(SerializationContext serializationContext);
    
    
    public XsDateTime castAsDateTime()
        throws XmlAtomicValueCastException
    {
        // Built from the component getters, so fields the type lacks take the defaults above; the
        // same offset object is passed on.
        return new XsDateTime( getYear(), getMonth(), getDayOfMonth(), getHourOfDay(), getMinutes(), getSeconds(), m_offset );
    }
    
    public XsTime castAsTime()
    		throws XmlAtomicValueCastException
    {
    	// Only the time-of-day fields and the offset are carried over; date fields are dropped.
    	return new XsTime(getHourOfDay(), getMinutes(), getSeconds(), m_offset);
    }
    
    public XsDate castAsDate()
			throws XmlAtomicValueCastException {
    	// Only year, month and day are carried over; the time fields are dropped.
    	return new XsDate(getYear(), getMonth(), getDayOfMonth(), m_offset);
    }

    /**
     * Milliseconds since the epoch as a BigDecimal that keeps fractional milliseconds: a span of
     * 1.5 seconds gives 1500. A value without an offset has no fixed instant, so it throws
     * instead.
     */
    public BigDecimal getTime() throws IllegalStateException{
        if( m_offset == null ){
        	throw new IllegalStateException("time instant cannot be calculated because there is no timezone offset");
        }else{
        	return getTimeSpanSinceEpoch().getTotalSecondsAsBigDecimal().movePointRight(3);
        }
    }
    
    public TimeSpan getTimeSpanSinceEpoch(){
    	 // cal.clear() resets every field, so any field setCalendar does not set starts at its
    	 // epoch default and not at the current time.
    	 final GregorianCalendar cal = new GregorianCalendar();
         cal.clear();
         
         // A value without an offset is read in the JVM's default timezone; the returned span is
         // the remainder below one millisecond.
         TimeSpan seconds = setCalendar(cal, this, getGmtOffset(), TimeZone.getDefault());
         
         // reconstruct seconds since epoch for date-time
         final Date date = cal.getTime();
         
         // Date.getTime gives whole milliseconds only, so the sub-millisecond remainder from
         // setCalendar is added back to keep full precision.
         return new TimeSpan(date.getTime()).add(seconds);
    }
    
    // ######## end of XmlAtomicValue ########
    
    
    // ######### private helpers for comparisons, etc. ########
    
 	protected static XsGregorian add(final XsGregorian base, final XsDuration duration) {
 		
 		// Month and second parts are applied separately because a month has no fixed length in
 		// seconds.
 		final int totalMonths = duration.getTotalMonths();
 		final TimeSpan seconds = duration.getTimeSpan();
 		final int signum = seconds.signum();
 		
 		// Months go first through Calendar.add, which clamps to the month's last day: 2001-01-31
 		// plus one month becomes 2001-02-28, before any seconds are added.
 		if ( totalMonths != 0 ){
 			//adds months first. 
 			final GregorianCalendar cal = new GregorianCalendar();
 			cal.clear();
 			// Despite its name, the returned span is only the part of the base's seconds below one
 			// millisecond; a value without an offset is laid out in GMT.
 			TimeSpan timeSpanSinceEpoch = setCalendar(cal, base, base.m_offset, TimeZoneSupport.TIMEZONE_GMT);
 			
 			cal.add( Calendar.MONTH, totalMonths);
 			
 			if (signum != 0){
 				// The base's sub-millisecond remainder is merged with the duration's seconds, so
 				// fractions from both sides add up; the new remainder below one millisecond comes
 				// back.
 				timeSpanSinceEpoch = addSpanToCalendar(cal, seconds.add(timeSpanSinceEpoch));
 			}
 			
 			// The fields are read back in the base's own offset, which is the zone the calendar
 			// was set to.
 			return base.fromCalendar(cal, timeSpanSinceEpoch, base.m_offset);
 			
 		}else{
 			final GregorianCalendar cal = new GregorianCalendar();
 			cal.clear();
 			TimeSpan timeSpanSinceEpoch = setCalendar(cal, base, base.m_offset, TimeZoneSupport.TIMEZONE_GMT);
 			
 			if (signum != 0){
 				timeSpanSinceEpoch = addSpanToCalendar(cal, seconds.add(timeSpanSinceEpoch));
 				return base.fromCalendar(cal, timeSpanSinceEpoch, base.m_offset);
 			}else{
 				// A zero duration returns the same instance, not a copy.
 				return base;
 			}
         }
 	}

 	/**
 	 * Four cases. With both a target and an own offset, the instant is kept and the fields are
 	 * shifted: 10:00+02:00 to Z gives 08:00Z. Without an own offset, the target is just attached
 	 * to unchanged fields. With a null target, the offset is dropped and the fields stay as they
 	 * are; with both null, this is returned.
 	 */
 	public XsGregorian normalize(XsDayTimeDuration normalizeToTimeZone){
 	    if(normalizeToTimeZone != null){
 	        if(m_offset != null){
 	        	
 	        	final TimeSpan timeSpanSinceEpoch =  getTimeSpanSinceEpoch();
 	           
 	            // Date holds whole milliseconds only; the part below that is split off in the
 	            // fromCalendar call and carried separately.
 	            final long milliSeconds = timeSpanSinceEpoch.getTotalMilliSecondsAsLong();
 	            
 	            final Calendar cal = new GregorianCalendar();
 	            cal.clear();
 	            cal.setTimeZone(TimeZoneSupport.getTimeZone(normalizeToTimeZone));
 	            // The instant is set after the target zone, so the calendar fields show local time
 	            // in the target offset.
 	            cal.setTime(new Date(milliSeconds));
 	            

 	            // The span minus its whole milliseconds leaves the sub-millisecond remainder that
 	            // fromCalendar adds back onto the seconds.
 	            return fromCalendar(cal, timeSpanSinceEpoch.subtract(milliSeconds, 0, null), normalizeToTimeZone);
 	        }else{
 	            // No instant is fixed without an offset, so the target is attached to the same
 	            // fields without shifting them.
 	            return newGregorian(getYear(), getMonth(), getDayOfMonth(),getHourOfDay(),getMinutes(), getSeconds(), normalizeToTimeZone);
 	        }
 	    }
 	    else{
 	        if(m_offset != null){
 	           // The offset is dropped without converting, so the wall-clock fields stay the same.
 	           return newGregorian(getYear(), getMonth(), getDayOfMonth(),getHourOfDay(),getMinutes(), getSeconds(),null);
 	        }else{
 	        	return this;
 	        }
 	       
 	    }
 	}
 	
 	/**
 	 * Reads the calendar in whatever zone it was set to; Calendar.MONTH is zero-based, hence the
 	 * +1.
 	 */
 	private XsGregorian fromCalendar(Calendar cal,  TimeSpan fractionalSeconds, XsDayTimeDuration offset){
 		final int year = cal.get(Calendar.YEAR);
 		final int month =cal.get(Calendar.MONTH)+1;
 		final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
 		final int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
 		final int minutes = cal.get(Calendar.MINUTE);
         final int seconds = cal.get(Calendar.SECOND);
         final int millis = cal.get(Calendar.MILLISECOND);
         
 		// Whole seconds and milliseconds become one millisecond TimeSpan, with the sub-millisecond
 		// fraction added: second 5 and millisecond 250 give 5250 ms plus the fraction.
 		return newGregorian(year, month, dayOfMonth, hourOfDay, minutes, new TimeSpan(seconds * 1000L + millis).add(fractionalSeconds), offset);
 	}
 	
 	/**
 	 * The calendar is expected to be cleared; the return value is the part of the seconds below
 	 * one millisecond, since Calendar holds no finer unit.
 	 */
 	protected static TimeSpan setCalendar(final Calendar cal, final XmlGregorianComponents gregorianComponents, final XsDayTimeDuration offset, final TimeZone defaultTimeZone){
 		
 		if (offset != null) {
             cal.setTimeZone(TimeZoneSupport.getTimeZone(offset));
         } else {
        	 if (defaultTimeZone == null){
        		 // With neither an offset nor a fallback zone, there would be no zone to read the
        		 // fields in.
        		 throw new IllegalArgumentException("defaultTimeZone cannot be null if offset is null");
        	 }
             cal.setTimeZone(defaultTimeZone);
         }
         
 		
 		final int year = gregorianComponents.getYear();
 		if (year < 0){
 			// Negative years map to BC with 1 - year: year -1 gives BC 2, matching the rule that
 			// BC 1 is year 0.
 			cal.set(Calendar.ERA, GregorianCalendar.BC);
 			cal.set(Calendar.YEAR, 1 - year);
 		}else{
 			cal.set(Calendar.ERA, GregorianCalendar.AD);
 			cal.set(Calendar.YEAR, year);
 		}
 		// Calendar months run from 0 to 11, so one is subtracted.
 		cal.set(Calendar.MONTH, gregorianComponents.getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, gregorianComponents.getDayOfMonth());
 		cal.set(Calendar.HOUR_OF_DAY, gregorianComponents.getHourOfDay());
 		cal.set(Calendar.MINUTE, gregorianComponents.getMinutes());
 		final BigDecimal secondsDecimal = gregorianComponents.getSeconds();
 		if (secondsDecimal.signum() != 0){
            final int seconds = secondsDecimal.intValue();
            cal.set(Calendar.SECOND, seconds);
            
            // Example: seconds 12.3456 give whole seconds 12, a milliseconds decimal of 345.6 and
            // milliseconds 345.
            final BigDecimal millisecondsDecimal = secondsDecimal.subtract(BigDecimal.valueOf(seconds)).movePointRight(3);
            final int milliseconds = millisecondsDecimal.intValue();
            cal.set(Calendar.MILLISECOND, milliseconds);
            
            // Continuing the example, 0.6 ms is moved back to 0.0006 seconds and returned as the
            // remainder.
            return TimeSpan.create(0, 0, millisecondsDecimal.subtract(BigDecimal.valueOf(milliseconds)).movePointLeft(3));
 		}else{
 			// Seconds and milliseconds are set explicitly so the result does not depend on the
 			// calendar's earlier state.
 			cal.set(Calendar.SECOND, 0);	
			cal.set(Calendar.MILLISECOND, 0);
			
			return TimeSpan.ZERO;
 		}
 	}
 	
 	/**
 	 * Applies a signed span to the calendar in whole milliseconds and returns what is left below
 	 * one millisecond.
 	 */
 	private static TimeSpan addSpanToCalendar(final Calendar cal, final TimeSpan seconds){
 		//we add milliseconds as int. It can have rounding problem. 
 		final long ms =seconds.getTotalMilliSecondsAsLong();
        // The span splits into seconds and leftover milliseconds: 90061500 ms adds 90061 seconds
        // and 500 ms. Java's / and % truncate toward zero, so -1500 ms adds -1 second and -500 ms.
        cal.add(Calendar.SECOND, (int) (ms / 1000));
        cal.add(Calendar.MILLISECOND, (int) (ms % 1000));
        
        //return the remainder below a millisecond
        return seconds.subtract(ms, 0, null);
 	}
    
    // ######### comparison methods ########
    
    public XmlCompareKind compareTo(final XmlAtomicValue otherValue, final XmlAtomicValueCompareContext context) throws XmlAtomicValueCastException{
        // Other atomic kinds are not comparable with dates and times; a value without an offset is
        // compared using the context's implicit timezone.
        if (otherValue instanceof XsGregorian) {
            return  XmlCompareKind.lookup(compareTo((XsGregorian)otherValue, context.implicitTimezoneFunction()));
        }else{
            throw new XmlAtomicValueCastException(otherValue, getTypeName());
        }
    }
    
    public boolean equals(final XmlAtomicValue otherValue, XmlAtomicValueCompareContext context){
        // A non-gregorian value is reported as unequal rather than raising a cast error.
        if (otherValue instanceof XsGregorian){
            return equals(this, (XsGregorian)otherValue, context);
        }else{       
            return false;
        }
    }
    
    public boolean isNaN(){
        return false;
    }
	
	/**
	 * Gives a partial order. A null argument throws IllegalArgumentException, and a non-gregorian
	 * argument fails with ClassCastException at the cast. When only one side has an offset, the
	 * result is definite only if it holds for every possible timezone of that side.
	 */
	public int compareTo(Object compareTo) throws ClassCastException {
		if( compareTo == null ){
			throw new IllegalArgumentException();
		}
		XsGregorian otherGregorian = (XsGregorian) compareTo;
		XsDayTimeDuration thisTzOffset = getGmtOffset();
		XsDayTimeDuration otherTzOffset = otherGregorian.getGmtOffset();
		//null for local timezone, which depend on where applcation lives
		if( thisTzOffset != null ){
			if( otherTzOffset != null ){
				return getTimeSpanSinceEpoch().compareTo(otherGregorian.getTimeSpanSinceEpoch());
			}else{
				//normalize the other value to two extreme timezones
				final TimeSpan thisTS = getTimeSpanSinceEpoch();
            	// normalize attaches the offset without shifting fields on a timezone-less value,
            	// so these are the other value's wall-clock fields read at the two extreme
            	// offsets.
            	final TimeSpan utc_negTS = otherGregorian.normalize(XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE).getTimeSpanSinceEpoch();
            	final TimeSpan utc_posTS = otherGregorian.normalize(XsDayTimeDuration.OFFSET_LIMIT_POSITIVE).getTimeSpanSinceEpoch();
            	
            	int result = thisTS.compareTo(utc_negTS);
            	// Both extremes must give the same sign; otherwise the order depends on the
            	// unknown timezone and control falls through to the exception below.
            	if (thisTS.compareTo(utc_posTS) == result){
            		return result;
            	}
			}
		}else{
			if( otherTzOffset != null ){
				//normalize this value to two extreme timezones
            	final TimeSpan utc_negTS = normalize(XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE).getTimeSpanSinceEpoch();
            	final TimeSpan utc_posTS = normalize(XsDayTimeDuration.OFFSET_LIMIT_POSITIVE).getTimeSpanSinceEpoch();
            	final TimeSpan otherTS = otherGregorian.getTimeSpanSinceEpoch();
            	
            	int result = utc_negTS.compareTo(otherTS);
            	if (utc_posTS.compareTo(otherTS) == result){
            		return result;
            	}
			}
            else{
            	// Neither side has a zone, so both are read as GMT; this amounts to comparing the
            	// wall-clock fields.
            	return normalize(XsDayTimeDuration.OFFSET_GMT).getTimeSpanSinceEpoch().compareTo(
            			otherGregorian.normalize(XsDayTimeDuration.OFFSET_GMT).getTimeSpanSinceEpoch());
            }		
		}

		// Reached only when the two extreme-offset comparisons disagree, which means the order
		// can't be decided.
		throw new ClassCastException(this + " and " + compareTo + " are only partially ordered");
	}
    
	/**
	 * All three arguments must be non-null. Values with equal offsets compare field by field,
	 * while values with different offsets, or with only one offset, compare their instants.
	 */
	protected static boolean equals(final XsGregorian instance, final XsGregorian otherInstance, final XmlAtomicValueCompareContext context) {
		
		if( instance == null ){
			throw new IllegalArgumentException();
		}
		if( otherInstance == null ){
			throw new IllegalArgumentException();
		}
		
		if (context == null){
			throw new IllegalArgumentException("context : " + XmlAtomicValueCompareContext.class.getName() + " is null");
		}

        if(instance.m_offset != null){
            if(otherInstance.m_offset != null){
                if(instance.m_offset.equals(otherInstance.m_offset)){
                    // BigDecimal.equals also compares scale, so seconds written as 5.0 and 5.00
                    // differ in this field-by-field check.
                    return instance.getYear() == otherInstance.getYear()
                    	&& instance.getMonth() == otherInstance.getMonth()
                    	&& instance.getDayOfMonth() == otherInstance.getDayOfMonth()
                    	&& instance.getHourOfDay() == otherInstance.getHourOfDay()
                    	&& instance.getMinutes() == otherInstance.getMinutes()
                    	&& instance.getSeconds().equals(otherInstance.getSeconds());
                }else{
                    final TimeSpan timeTZonly = instance.getTimeSpanSinceEpoch();
                    final TimeSpan otherTimeTZonly = otherInstance.getTimeSpanSinceEpoch();
                    return timeTZonly.equals(otherTimeTZonly);
                }
            }else{
            	// The value without an offset takes the context's implicit timezone, with its
            	// fields unchanged, so that both sides become instants.
            	final XsGregorian other = otherInstance.normalize(context.implicitTimezoneFunction());
            	final TimeSpan otherTimeTZonly = other.getTimeSpanSinceEpoch();
            	final TimeSpan timeTZonly = instance.getTimeSpanSinceEpoch();
                return timeTZonly.equals(otherTimeTZonly);
            }
        }else{
            if(otherInstance.m_offset != null){
            	final XsGregorian normalized = instance.normalize(context.implicitTimezoneFunction());
            	final TimeSpan timeTZonly = normalized.getTimeSpanSinceEpoch();
            	final TimeSpan otherTimeTZonly = otherInstance.getTimeSpanSinceEpoch();
                return timeTZonly.equals(otherTimeTZonly);
            }else{
                // Neither side has a zone, so the fields must match exactly, with the same scale
                // rule for seconds.
                return instance.getYear() == otherInstance.getYear()
                        && instance.getMonth() == otherInstance.getMonth()
                        && instance.getDayOfMonth() == otherInstance.getDayOfMonth()
                        && instance.getHourOfDay() == otherInstance.getHourOfDay()
                        && instance.getMinutes() == otherInstance.getMinutes()
                        && instance.getSeconds().equals(otherInstance.getSeconds());
            }
        }
	}
	
	/**
	 * Returns a total order by giving any value without an offset the qualifying timezone. If that
	 * timezone is null, normalize returns the value still without an offset, and it is then read
	 * in the JVM's default zone.
	 */
	public int compareTo(final XsGregorian other, final XsDayTimeDuration qualifyingTimezone) {
		if( other == null ){
			throw new IllegalArgumentException();
		}
		if(m_offset != null){
			
            if(other.m_offset != null){
                return getTimeSpanSinceEpoch().compareTo(other.getTimeSpanSinceEpoch());
            }else{
            	return getTimeSpanSinceEpoch().compareTo(other.normalize(qualifyingTimezone).getTimeSpanSinceEpoch());
            }
        }else{
            if(other.m_offset != null){
            	return normalize(qualifyingTimezone).getTimeSpanSinceEpoch().compareTo(other.getTimeSpanSinceEpoch());
            }else{
                return normalize(qualifyingTimezone).getTimeSpanSinceEpoch().compareTo(other.normalize(qualifyingTimezone).getTimeSpanSinceEpoch());
            }
        }
	}
	
	
	// ######## parse/serialize helper methods ########
	
	protected static void checkYear(final int year) throws XsGregorianException{
		// Negative years are allowed for BC dates; only zero is rejected here.
		if (year == 0){
			throw new XsGregorianException("year cannot be zero");  
		}
	}
	
	protected static void checkMonth(final int month) throws XsGregorianException{
		if(month < 1 || month > 12){
			throw new XsGregorianException("month must be in the range of 1 to 12");
		}
	}
	
	protected static void checkDayOfMonth(final int dayOfMonth) throws XsGregorianException{
		// Checks the range only; whether the day exists in the month is left to checkCalendar.
		if (dayOfMonth < 1 || dayOfMonth > 31){
			throw new XsGregorianException("day of month must be in the range of 1 to 31, both inclusive");
		}		
	}
	
	/**
	 * Throws XsGregorianException when the date does not exist, for example 2001-02-29, since a
	 * non-lenient calendar rejects fields that don't fit.
	 */
	protected static void checkCalendar(final int year, final int month, final int dayofmonth) throws XsGregorianException {
        // Construct and check a calendar instance.
        // The following will check:
        // year not zero, month in range 1 to 12, day valid for the month,
        // with leap year check (2001-Feb-29 is *not* valid).
        try {
            // Create a calendar in the UTC timezone.
            Calendar cal = new GregorianCalendar();
            // A fixed zero offset has no daylight-saving gaps, so midnight always exists and only
            // the date fields decide the outcome.
            cal.setTimeZone( GMT_TIME_ZONE );
            
            //taken from setCalendar in XsGregorian
            if (year < 0){
    			cal.set(Calendar.ERA, GregorianCalendar.BC);
    			cal.set(Calendar.YEAR, 1 - year);
    		}else{
    			cal.set(Calendar.ERA, GregorianCalendar.AD);
    			cal.set(Calendar.YEAR, year);
    		}
    		cal.set(Calendar.MONTH, month - 1);   		
    		cal.set(Calendar.DAY_OF_MONTH, dayofmonth);
    		
    		//set time 00:00:00
    		cal.set(Calendar.HOUR_OF_DAY, 0);   		
    		cal.set(Calendar.MINUTE, 0);
    		cal.set(Calendar.SECOND, 0);   		
    		cal.set(Calendar.MILLISECOND, 0);
    		
            // This getTime() call will cause strict validation of fields.
    		cal.setLenient(false);
    		// A non-lenient getTime throws IllegalArgumentException on an invalid field; the catch
    		// below turns that into an XsGregorianException.
    		cal.getTime();
    		
    		
    		/*
    		 * Years before year 1 are stored as BC years (BC 1 is year 0, BC 2 is year -1),
    		 * so for negative years the raw year value is also set and resolved leniently.
    		 */
    		if (year < 0){
    			cal.set(Calendar.YEAR, year);
    			cal.setLenient(true);
    			cal.getTime();
    		}
    		
        } catch (RuntimeException e) {
        	//Calendar exceptions are thrown as RuntimeExceptions.
        	throw new XsGregorianException("Cannot exist in Gregorian calendar.");
        }
	}
	
	protected static void checkHourOfDay(final int hourOfDay) throws XsGregorianException {
		if (hourOfDay < 0 || hourOfDay > 23){
			throw new XsGregorianException("hour of day must be in the range of 0 to 23, both inclusive");
		}	
	}
	protected static void checkMinutes(final int minutes) throws XsGregorianException {
		if (minutes < 0 || minutes > 59){
			throw new XsGregorianException("minutes must be in the range of 0 to 59, both inclusive");	
		}	
	}
	protected static void checkSeconds(final BigDecimal seconds) throws XsGregorianException {
		// The allowed range is from 0 up to but not including 61, with fractions allowed.
		if (seconds.signum() < 0 || seconds.compareTo(SECONDS_UPPER_BOUND) >= 0){
			throw new XsGregorianException("seconds must be in the range of 0 to 60.9999..., both inclusive");			
		}	
	}

	protected static void checkOffset(final XsDayTimeDuration offset) throws XsGregorianException{
		// Both limits are inclusive, since only values strictly beyond them are rejected.
		if (offset.compareTo(XsDayTimeDuration.OFFSET_LIMIT_POSITIVE) > 0){
			throw new XsGregorianException("offset('" + offset.castAsString()+ "')" + " must be less than " + XsDayTimeDuration.OFFSET_LIMIT_POSITIVE.castAsString());
		}
		if (offset.compareTo(XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE) < 0){
			throw new XsGregorianException("offset('" + offset.castAsString() + "')" + " must be greater than " + XsDayTimeDuration.OFFSET_LIMIT_NEGATIVE.castAsString());
		}
	}	
	
	/**
	 * Wraps a range failure as a parse error that names the original lexical value and the target
	 * type.
	 */
	protected static void checkOffsetRange(String value, XsDayTimeDuration offset, ExpandedName typeName) throws XmlAtomicValueParseException{
		try {
			checkOffset(offset);
		} catch (XsGregorianException e) {
			throw new XmlAtomicValueParseException(value, typeName, e);
		}
	}
	
	/**
	 * Reads exactly endPos - offset decimal digits from value[offset, endPos), where offset is a
	 * start index and not a timezone. It takes no sign or spaces. Example: "2023-05" with offset 5
	 * and end 7 gives 5.
	 */
	protected static int parseIntField(String value, final int offset, final int endPos, ExpandedName typeName) throws XmlAtomicValueParseException{
		int intValue = 0;
		int index = -1;
		// Checking the length first keeps charAt inside the string and gives a clearer error.
		if (value.length() < endPos){
			throw new XmlAtomicValueParseException( value, typeName, new Exception("length('" + value + "') < " + endPos));
		}
        for( index = offset; index < endPos; ++index ){
        	int digit = 0;
        	char currChar = value.charAt(index);
            if( currChar > '9' || currChar < '0'){
                // The reported position is 1-based: index + 1.
                throw new XmlAtomicValueParseException( value, typeName, new Exception("Unexpected character '" + currChar 
                		+ "' at position " + (index + 1) + ". Expecting " + (endPos - offset) + " digits"));
            }else{
            	digit = currChar - '0';
            }
            intValue = intValue * 10 + digit;
        }
        
        return intValue;
	}
	
	
	/**
	 * Accepts 'Z' or a sign followed by hh:mm, which must run to the end of the string: "-05:30"
	 * gives makeTimeZone(-5, -30). Hour and minute ranges are not checked here; checkOffsetRange
	 * is a separate step.
	 */
	protected static XsDayTimeDuration parseTimeZoneToDayTimeDuration(String value, int index, ExpandedName typeName) throws XmlAtomicValueParseException {
		int tzHour = 0;
		int tzMin = 0;
		boolean negSign = false;
		
		// An empty suffix is an error, because a timezone is required once this method is called.
		if(index >= value.length()){
			throw new XmlAtomicValueParseException( value, typeName);
		}
		else if(value.charAt(index) == 'Z'){
			//do nothing really
			index++;
		}
		else {
			if(value.charAt(index) == '-'){
				negSign = true;
			}else if(value.charAt(index) == '+'){
				negSign = false;
			}else{
				throw new XmlAtomicValueParseException( value, typeName);
			}
			
			index++;
			tzHour = parseIntField(value, index, index + 2, typeName);
			index += 2;
			
			// Guards the colon read; "+05" with nothing after it is rejected here.
			if (index >= value.length()){
				throw new XmlAtomicValueParseException( value, typeName);
			}
			
			if (value.charAt(index) == ':'){
				index++;
			}else{
				throw new XmlAtomicValueParseException( value, typeName);
			}
			tzMin = parseIntField(value, index, index + 2, typeName);
			index += 2;
		}
	    
		//now we check we have consumed all the string
		if (index == value.length()){
			return negSign ? XsDayTimeDuration.makeTimeZone(-tzHour, -tzMin) : XsDayTimeDuration.makeTimeZone(tzHour, tzMin);
		}else{
			throw new XmlAtomicValueParseException( value, typeName);
		}
		
	}
	
	/**
	 * Same 'Z' or ±hh:mm grammar, returned as a signed millisecond offset: "+05:30" gives (5*60 +
	 * 30) * 60 * 1000 = 19800000.
	 */
	protected static int parseTimeZoneToOffsetInMillis(String value, int index, ExpandedName typeName) throws XmlAtomicValueParseException {
		int tzHour = 0;
		int tzMin = 0;
		boolean negSign = false;
		
		if (value.charAt(index) == 'Z'){
			//do nothing really
			index++;
		}
		else {
			if (value.charAt(index) == '-'){
				negSign = true;
			}else if (value.charAt(index) == '+'){
				negSign = false;
			}else{
				throw new XmlAtomicValueParseException( value, typeName);
			}
			
			index++;
			tzHour = parseIntField(value, index, index + 2, typeName);
			index += 2;
			
			if (value.charAt(index) == ':'){
				index++;
			}else{
				throw new XmlAtomicValueParseException( value, typeName);
			}
			tzMin = parseIntField(value, index, index + 2, typeName);
			index += 2;
		}
	    
		//now we check we have consumed all the string
		if (index == value.length()){
			int offsetInMillis = ((tzHour * MINUTES_PER_HOUR + tzMin) * SECONDS_PER_MINUTE * 1000);
			// The sign applies to hours and minutes together, so "-05:30" gives -19800000.
			offsetInMillis = (negSign ? -1 : 1) * offsetInMillis;
			return offsetInMillis;
		}else{
			throw new XmlAtomicValueParseException( value, typeName);
		}
	}
	
	/**
     * Appends x to buffer in fixed width format, zero filled (padded with '0'), if necessary.
     * @param x integer value, a negative value is written with a leading '-'
     * @param width fixed field width
     * @param buffer StringBuffer to write to
     */
    protected static void appendDigits( int x, int width, StringBuffer buffer ){
    	// The sign is written outside the padded width: x = -7 with width 3 gives "-007". A number
    	// longer than the width is written in full, so 12345 with width 2 gives "12345".
    	String string;
    	if( x < 0 ){
    		buffer.append('-');
    		string = Integer.toString(-x);
    	}else{
    		string = Integer.toString(x);
    	}
        for( int i = width - string.length(); i > 0; --i ){
        	buffer.append('0');
        }
        buffer.append(string);
    }
    
    // append '0' to prefix if string size == 1
    protected static String padZero( final String string ){
        // Only one-character strings get padded; longer strings and "" are returned unchanged.
        if( string.length() == 1 ){
            return "0" + string;
        }else{
            return string;
        }
    }
    
    /** 
     * Compares two Timezone values (XsDayTimeDuration values) for equality. 
     *
     * @param self offset to compare
     * @param otherOffset offset to be compare with
     * @return true if both offset are equal.
     */
    protected static final boolean equals(final XsDayTimeDuration self, final XsDayTimeDuration otherOffset) {
    	// Null-safe equality where two null offsets count as equal and a null never equals a
    	// non-null offset.
    	if( self != null ){
    		if( otherOffset != null ){
    			return self.equals(otherOffset);
    		}else{
    			return false;
    		}
    	}else{
    		if( otherOffset != null ){
    			return false;
    		}else{
    			return true;
    		}
    	}
    }
    
    //#### Java specific methods ####
    
    public TimeZone getTimeZone() {
    	// Null means no timezone, so callers must handle a null result.
    	if( m_offset != null ){
    		return TimeZoneSupport.getTimeZone(m_offset);
    	}else{
    		return null;
    	}
     }
    
    public BigDecimal getTimeSinceEpoch(){
    	// Same milliseconds as getTime, but with no offset check: a value without a timezone is
    	// read in the JVM's default zone.
    	return getTimeSpanSinceEpoch().getTotalSecondsAsBigDecimal().movePointRight(3);
    }
    
    
	protected static int decDigit(final char c) {
		// Returns -1 for any non-digit, so callers can test for it without catching an exception.
		if (c > '9' || c < '0'){
			return -1;
		}
		return c - '0';
	}
    
    // ######## end of parse/serialize helper methods ########
}

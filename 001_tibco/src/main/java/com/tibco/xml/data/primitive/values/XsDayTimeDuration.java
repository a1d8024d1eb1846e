/*
 * Represents an XSD dayTimeDuration as a time span held by the XsDuration base, with no year or
 * month part. Lexical strings go through parseDayTimeDuration, whose result compileDayTimeDuration
 * passes as the seconds argument of the four-argument constructor. The static factories and
 * fromTimeSpan return one of 29 pre-built instances for whole-hour values from -14 to +14 hours,
 * and a new object otherwise. Arithmetic works on time spans or on millisecond BigDecimals and
 * routes most results back through those factories, so equal results in that range can be the same
 * shared object and callers must not rely on getting a distinct instance.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 * Type safe class for an XSD dayTimeDuration.
 */
public class XsDayTimeDuration extends XsDuration 
implements XmlOperandSum, XmlOperandUnaryMinus {

    /**
     * Qualified name of this type; isEqualOrDerived also accepts the XsDuration name alongside it.
     */
    public final static ExpandedName NAME =
    	ExpandedName.makeName("http://www.w3.org/2003/11/xpath-datatypes", "dayTimeDuration");

    /**
     * One hour in milliseconds, 3,600,000; the L suffix makes the final multiplication long, so
     * products with it stay in long arithmetic.
     */
    final private static long millisPerHour = 60 * 60 * 1000L;
    
    /**
     * Slot i holds an offset of i - 14 hours, so slot 0 is -14 h, slot 14 is zero and slot 28 is
     * +14 h; the factories map a whole-hour value h to slot h + 14.
     */
    private final static XsDayTimeDuration offsetTable[] = new XsDayTimeDuration[28+1];
    static {
        for (int i=0; i<offsetTable.length; i++) {
            offsetTable[i] = new XsDayTimeDuration(new TimeSpan(millisPerHour * (i-14)));
        }
    }
    /** Minimum time zone offset */
    final public static XsDayTimeDuration OFFSET_LIMIT_NEGATIVE =
        offsetTable[0];
    
    /** Offset for GMT*/
    final public static XsDayTimeDuration OFFSET_GMT =
        offsetTable[14];
    
    /** Maximum time zone offset */
    final public static XsDayTimeDuration OFFSET_LIMIT_POSITIVE =
        offsetTable[28];

    /** Return a time zone offset */
    public static XsDayTimeDuration makeTimeZone(int hour,int minute) {
    	// Builds a new instance on each call, even for whole hours, so it never returns a shared
    	// table entry; 5 and 30 give 19,800,000 ms.
    	return new XsDayTimeDuration(hour,minute);
    }

    /**
     * Make a dayTimeDuration from a number of milliseconds.
     * @param milliseconds number of milliseconds
     * @return that milliseconds converted to a XsDayTimeDuration.
     */
    public static XsDayTimeDuration makeDayTimeDuration(BigDecimal milliseconds) {
    	// Only when the trimmed value has scale 0 does it go through the long overload and its
    	// whole-hour sharing; otherwise the untrimmed milliseconds are moved three places left
    	// into seconds, so 1500.5 ms becomes 1.5005 s.
    	BigDecimal trimmed = BigDecimalSupport.trimTrailingZeros(milliseconds);
    	if (trimmed.scale() == 0) {
    		return makeDayTimeDuration(trimmed.longValue());
    	}
    	return new XsDayTimeDuration(TimeSpan.create(0L,0,milliseconds.movePointLeft(3)));
    }

    /**
     * Make a dayTimeDuration from a number of milliseconds.
     * Whole-hour offsets within the time zone range are shared instances.
     * @param totalMSs number of milliseconds
     * @return that milliseconds converted to a XsDayTimeDuration.
     */
    public static XsDayTimeDuration makeDayTimeDuration(long totalMSs) {
    	// A whole number of hours within plus or minus 14 returns the shared entry: 7,200,000 ms
    	// is 2 hours, index 16. Anything else, such as 90 minutes or 15 hours, gets a new object.
    	if (0L == (totalMSs % millisPerHour)) {
    		int offsetIndex = (int)(totalMSs / millisPerHour) + 14;
    		if (offsetIndex > 28 || offsetIndex < 0) {
    			return new XsDayTimeDuration(new TimeSpan(totalMSs));
    		}
    		return offsetTable[offsetIndex];
    	}
    	return new XsDayTimeDuration(new TimeSpan(totalMSs));
    }

    /**
     * Make a dayTimeDuration from a time span.
     * Whole-hour offsets within the time zone range are shared instances.
     * @param timeSpan the time span
     * @return that time span converted to a XsDayTimeDuration.
     */
   static XsDayTimeDuration fromTimeSpan(TimeSpan timeSpan) {
    	// Same lookup as makeDayTimeDuration(long), but a value outside the table wraps the given
    	// span itself rather than a fresh one built from milliseconds.
    	long totalMSs = timeSpan.getTotalMilliSecondsAsLong();
    	if (0L == (totalMSs % millisPerHour)) {
    		int offsetIndex = (int)(totalMSs / millisPerHour) + 14;
    		if (offsetIndex > 28 || offsetIndex < 0) {
    			return new XsDayTimeDuration(timeSpan);
    		}
    		return offsetTable[offsetIndex];
    	}
    	return new XsDayTimeDuration(timeSpan);
    }

    /**
     * Accepts forms such as "-P1DT2H3M4.5S", which yields a negative total made of 1 day, 2 hours,
     * 3 minutes and 4.5 seconds. Each designator is found by searching forward from the current
     * position.
     */
    public static BigDecimal parseDayTimeDuration(String srcval) throws XmlAtomicValueParseException {
        if (srcval == null) throw new IllegalArgumentException("srcval cannot be null");
        if (srcval.length() == 0 ) {
            throw new XmlAtomicValueParseException(srcval, NAME, 
                new IllegalArgumentException());
        }

        long days = 0L;
        long hours = 0L;
        long minutes = 0L;
        boolean negative;
        int posCurrent = 0;
        // A '-' anywhere but the first character is rejected, so "P-1D" fails here.
        int posFound = srcval.indexOf('-', posCurrent);
        if (posFound == 0) {
            negative = true;
            posCurrent = posFound + 1;
        } else if (posFound < 0) {
            negative = false;
        } else {
            throw new XmlAtomicValueParseException(srcval,NAME,
                    new IllegalArgumentException("optional minus sign must precede duration"));
        }

        // 'P' must come immediately after the optional sign, so "-1D" and " P1D" both fail.
        posFound = srcval.indexOf('P', posCurrent);
        if (posFound == posCurrent) {
            posCurrent = posFound + 1;
        } else {
            throw new XmlAtomicValueParseException(srcval,NAME,
                    new IllegalArgumentException("must start with 'P' (period)"));
        }

        // Both designators are searched from just after 'P'; a 'D' found after 'T', as in "PT1D",
        // is rejected.
        int posTperiod = srcval.indexOf('T', posCurrent);
        int posDperiod = srcval.indexOf('D', posCurrent);
        if (0 <= posDperiod ) {
            if (0 <= posTperiod ) {
                if (posDperiod < posTperiod)  {
                    // good
                } else {
                    throw new XmlAtomicValueParseException(srcval,NAME,
                            new IllegalArgumentException("'D' designator cannot be in the time area"));
                }
            }
            try {
                // Days are the text between 'P' and 'D'; an empty or non-integer field, as in
                // "PD", becomes an XmlAtomicValueParseException.
                days = Long.parseLong(srcval.substring(posCurrent,posDperiod));
            } catch(NumberFormatException e) {
                throw new XmlAtomicValueParseException(srcval,NAME,e);
            }
            posCurrent = posDperiod + 1;
        }
        
        // Without a 'T', any later 'H' or 'M' is an error, so "P1H" fails; with a 'T', the hour,
        // minute and second fields are read after it.
        if (0 <= posTperiod ) {
            posCurrent = posTperiod + 1;
        } else if (0 <= srcval.indexOf('H', posCurrent) || 0 <= srcval.indexOf('M', posCurrent)) {
            throw new XmlAtomicValueParseException(srcval,NAME,
                    new IllegalArgumentException("'H' and 'M' designators must follow 'T'"));
        }

        // Parse hours
        int posHperiod = srcval.indexOf('H', posCurrent);
        // Each field runs from the current position to its designator, and the position then moves
        // past it. This forces the order H, M, S: in "PT5M1H" the hour text would be "5M1" and
        // parsing fails.
        if (0 <= posHperiod ) {
            try {
                hours = Long.parseLong(srcval.substring(posCurrent,posHperiod));
            } catch(NumberFormatException e) {
                throw new XmlAtomicValueParseException(srcval,NAME,e);
            }
            posCurrent = posHperiod + 1;
        }

        // Parse minutes.
        int posMperiod = srcval.indexOf('M', posCurrent);
        if (0 <= posMperiod ) {
            try {
                minutes = Long.parseLong(srcval.substring(posCurrent,posMperiod));
            } catch(NumberFormatException e) {
                throw new XmlAtomicValueParseException(srcval,NAME,e);
            }
            posCurrent = posMperiod + 1;
        }
        
        // Parse seconds.
        int posSperiod = srcval.indexOf('S', posCurrent);
        BigDecimal seconds;
        // Seconds may carry a fraction and are parsed as BigDecimal, so "PT0.001S" keeps its exact
        // digits; with no 'S' they are zero.
        if (0 <= posSperiod) {
        	try {
        		seconds = new BigDecimal(srcval.substring(posCurrent,posSperiod));
        	} catch (RuntimeException e) {
            	throw new XmlAtomicValueParseException(srcval,NAME,e);
        	}
        } else {
        	try {
        		seconds = BigDecimal.valueOf(0L);
        	} catch (RuntimeException e) {
            	throw new XmlAtomicValueParseException(srcval,NAME,e);
        	}
        }
        
        // At least one designator must be present, so "P" and "PT" alone are rejected.
        if (posDperiod < 0 && posHperiod < 0 && posMperiod < 0 && posSperiod < 0) {
            throw new XmlAtomicValueParseException(srcval,NAME);
        }

        // Combines the sign and the four fields through XsDuration.seconds.
        BigDecimal result =  XsDuration.seconds(negative,days,hours,minutes,seconds);
        return result;
    }
    
    public static XsDayTimeDuration compileDayTimeDuration(String srcval) throws XmlAtomicValueParseException {
    	// Days, hours and minutes are zero here, so the sign checks in that constructor cannot
    	// fail, and the result is always a new object, never a shared offset.
    	BigDecimal interval = parseDayTimeDuration(srcval);
    	return new XsDayTimeDuration(0,0,0,interval);
    }
    
    public XmlUberType getUberType() {
        return UT.DAY_TIME_DURATION;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        return typeName.equals(NAME)
            || (typeName.equals(XsDuration.NAME));
    }

    /**
     * Return  number of millisieconds as a BigDecimal in this duration.
     * @return number of millisieconds as a BigDecimal in this duration.
     */
    public BigDecimal getMilliSeconds() {
    	// Scales total seconds by 1000 without rounding, so 1.5005 s becomes 1500.5 ms and any
    	// fraction of a millisecond survives.
    	return m_timeSpan.getTotalSecondsAsBigDecimal().movePointRight(3);
    }
    
    /**
     * Return  number of millisieconds as a long.  Fractional milliseconds wiil lost.
     * @return number of millisieconds as a long in this duration.
     */
    public long getTotalIntegralMilliSeconds() {
    	return m_timeSpan.getTotalMilliSecondsAsLong();
    }
    
    /**
     * Tells the base that instances of this type have no year-month component and, below, that
     * they do have a time component.
     */
    protected boolean hasYearMonth() {
        return false;
    }

    protected boolean hasTime() {
        return true;
    }
    
    public XmlOperandSum sum(XmlOperandSum b) throws XmlAtomicValueCastException {
    	// The operand is converted with castAsDayTimeDuration, so a value that cannot convert
    	// throws XmlAtomicValueCastException; the sum goes through fromTimeSpan and may be a
    	// shared offset.
    	XsDuration cs = b.castAsDayTimeDuration();
    	return XsDayTimeDuration.fromTimeSpan(m_timeSpan.add(cs.m_timeSpan));
    }
    
    public XmlOperandSum divide(int denominator) {
    	if (1 == denominator) return this;
    	// The 4 is the rounding-mode argument ROUND_HALF_UP, not a scale, so the quotient keeps
    	// the scale of the millisecond value. A denominator of 1 returns this unchanged, and 0
    	// throws ArithmeticException.
    	return makeDayTimeDuration(getMilliSeconds().divide(BigDecimal.valueOf(denominator),4));
    }
    
    public XmlOperandUnaryMinus negative() {
    	// Negation also goes through fromTimeSpan, so negating 3 hours yields table entry 11.
    	return fromTimeSpan(m_timeSpan.negate());
    }
    
    public XsDayTimeDuration add(XsDayTimeDuration other) {
       // Like sum, but takes a day-time duration directly, so no cast is needed or can fail;
       // subtract below works the same way.
       return XsDayTimeDuration.fromTimeSpan(m_timeSpan.add(other.m_timeSpan));
    }

    
    public XsDayTimeDuration subtract(XsDayTimeDuration other) {
            return  XsDayTimeDuration.fromTimeSpan(m_timeSpan.subtract(other.m_timeSpan));
    }
    
    /** Multiply this duration by a number.
     * @param arg Multiplication factor.
	 * @return product
     */
    public XsDayTimeDuration multiply(XsNumber arg) {
    	try {
    		// The millisecond value is wrapped as an XsDecimal so that XsDecimal.multiply handles
    		// the factor's numeric type. A failure to cast the product back to decimal is rethrown
    		// unchecked as RuntimeWrapException.
    		return makeDayTimeDuration(
    				new XsDecimal(this.getMilliSeconds()).
    				multiply(arg).castAsDecimal());
    	} catch (XmlAtomicValueCastException xmlex) {
    		throw new RuntimeWrapException(xmlex);
    	}
    }
    
    /** Divide this duration by a number.
     * @param arg Divisor.
	 * @return quotient
     */
    public XsDayTimeDuration divide(XsNumber arg) {
    	try {
    		// The quotient is rounded half up to whole milliseconds: 1000 ms divided by 3 gives 333.
    		return makeDayTimeDuration(
    				new XsDecimal(this.getMilliSeconds()).
    				divide(arg,0,BigDecimal.ROUND_HALF_UP).castAsDecimal());
    	} catch (XmlAtomicValueCastException xmlex) {
    		throw new RuntimeWrapException(xmlex);
    	}
    }

	/** Convert this value to XsDayTimeDuration. */
	public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
		return this;
	}

    private XsDayTimeDuration(int hour, int minutes) {
    	// Uses int arithmetic. Both arguments must share a sign for a negative offset: -5 and 30
    	// give -270 minutes, which is -4.5 hours.
    	super(0,new TimeSpan((hour * 60 + minutes) * 60000));
    }

    /**
     * Creates a duration from a number of milliseconds.
     */
    public XsDayTimeDuration(BigDecimal seconds) {
    	// Despite the parameter name, the value is read as milliseconds and moved three places
    	// left into seconds: 2500 becomes 2.5 s.
    	super(0,TimeSpan.create(0L,0,seconds.movePointLeft(3)));
    }

    public XsDayTimeDuration(long wholeSeconds, int nanoSeconds, BigDecimal fraction_nn) {
        super(0,TimeSpan.create(wholeSeconds, nanoSeconds, fraction_nn));
    }

    /**
     * @param totalMSs number of milliseconds
     */
    public XsDayTimeDuration(long totalMSs) {
        super(0,new TimeSpan(totalMSs));
    }

    /**
     * @param timeSpan the time span
     */
    protected XsDayTimeDuration(TimeSpan timeSpan) {
        // Wraps the span as given; fromTimeSpan relies on this for values outside the table.
        super(0,timeSpan);
    }

    protected XsDayTimeDuration(int days, int hours, int minutes, TimeSpan timeSpan) {
        // Days, hours and minutes are combined in long arithmetic into whole-minute milliseconds,
        // and a null span counts as zero: 1 day, 2 hours and 0 minutes give 93,600,000 ms.
        super(0,new TimeSpan(((days*24L+hours)*60L+minutes) * 60000L).add(timeSpan != null ? timeSpan : TimeSpan.ZERO));
        
        // Two fields have opposite signs exactly when their product is negative, so a zero passes
        // with either sign. For example, 1 day with -2 hours throws IllegalArgumentException; the
        // check runs only after super has built the value.
        if ( 0 <= (days*hours) &&
                 0 <= (hours*minutes) &&
                 0 <= (days*minutes)) {
        	// all OK
        } else {
        	throw new IllegalArgumentException(    						
        			new StringBuffer().append("Days (").
    						append(days).
    						append("), hours (").
    						append(hours).
    						append("), minutes (").
    						append(minutes).
    						append(") must have same sign if non-zero").toString());
        }

        int timePortionSign = 0;
        // A non-zero span must agree in sign with every non-zero field; a null or zero span skips
        // this check.
        if (timeSpan != null && 0 != (timePortionSign=timeSpan.signum())) {
        	if (0 <= (timePortionSign*days) &&
        			0 <= (timePortionSign*hours) &&
        			0 <= (timePortionSign*minutes)) {
        		// all OK
        	} else {
        		throw new IllegalArgumentException(    						
        				new StringBuffer().append("Days (").
        				append(days).
        				append("), hours (").
        				append(hours).
        				append("), minutes (").
        				append(minutes).
        				append("), and timeSpan (").
        				append(timeSpan).
        				append(") must have same sign if non-zero").toString());
        	}
        }
    }

    public XsDayTimeDuration(int days, int hours, int minutes, BigDecimal seconds) {
        // Here the whole-minute part is counted in seconds, computed in int and passed through a
        // double: 1 hour, 30 minutes and seconds 0.5 total 5400.5.
        super(0,seconds.add(new BigDecimal((double) (((days*24+hours)*60+minutes)*60))));

        int timePortionSign = seconds.signum();
        
        if ( 0 <= (days*hours) &&
         		0 <= (hours*minutes) &&
        		0 <= (days*minutes)) {
        	// all OK
        } else {
        	throw new IllegalArgumentException(    						
        			new StringBuffer().append("Days (").
    						append(days).
    						append("), hours (").
    						append(hours).
    						append("), minutes (").
    						append(minutes).
    						append(") must have same sign if non-zero").toString());
        }

        // As in the TimeSpan constructor, non-zero seconds must share the sign of every non-zero
        // field, so -1 hour with 30 seconds throws.
        if (0 != timePortionSign ) {
        	if ( 0 <= (timePortionSign*days) &&
        			0 <= (timePortionSign*hours) &&
        			0 <= (timePortionSign*minutes)) {
        		// all OK
        	} else {
        		throw new IllegalArgumentException(    						
        				new StringBuffer().append("Days (").
        				append(days).
        				append("), hours (").
        				append(hours).
        				append("), minutes (").
        				append(minutes).
        				append("), seconds (").
        				append(seconds).
        				append(") must have same sign if non-zero").toString());
        	}
        }
    }
}

/*
 * Represents xs:dayTimeDuration values as a TimeSpan held by XsDuration, always passing 0 as the
 * first XsDuration constructor argument. Values come from lexical strings (parseDayTimeDuration
 * feeds compileDayTimeDuration), from millisecond counts, or from day, hour and minute parts whose
 * signs must agree. A static cache of 29 instances covers whole-hour offsets from -14h to +14h.
 * makeDayTimeDuration(long) and fromTimeSpan hand out those shared instances whenever a value
 * falls on one of those offsets. The arithmetic methods compute on the span or on milliseconds and
 * return through these factories, except divide(1), which returns this.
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
 * Implementation of xs:#dayTimeDuration
 */
public class XsDayTimeDuration extends XsDuration implements XmlOperandSum, XmlOperandUnaryMinus  {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2003/11/xpath-datatypes", "dayTimeDuration");

    private static final long MILLIS_PER_HOUR = 3600000L;
    /**
     * Index i holds an offset of (i - 14) hours, so index 0 is -14h, index 14 is zero and index 28
     * is +14h; the static block below fills every slot once at class load.
     */
    private static final XsDayTimeDuration OFFSET_CACHE[] = new XsDayTimeDuration[29]; 
    static {
        for (int i = 0; i < OFFSET_CACHE.length; i++) {
            OFFSET_CACHE[i] = new XsDayTimeDuration(new TimeSpan((i - 14)*MILLIS_PER_HOUR));
        }
    }
    /**
     * The largest negative time zone offset supported
     */
    public static final XsDayTimeDuration OFFSET_LIMIT_NEGATIVE = OFFSET_CACHE[0];
    /**
     * "Z" 
     */
    public static final XsDayTimeDuration OFFSET_GMT = OFFSET_CACHE[14];
    /**
     * The largest positive time zone offset supported
     */
    public static final XsDayTimeDuration OFFSET_LIMIT_POSITIVE = OFFSET_CACHE[28];

    /**
     * Always builds a new instance and never consults the cache, so the result is never one of the
     * OFFSET_ constants, even when its value equals one.
     */
    public static XsDayTimeDuration makeTimeZone(int hour, int min) {
        return new XsDayTimeDuration(hour, min);
    }
    
    /**
     * Constructor for a time zone offset given in hours and minutes.
     */
    private XsDayTimeDuration(int hour, int min) {
        // Minutes are totalled and then scaled to milliseconds in int arithmetic, e.g. hour 5, min
        // 30 gives 330 * 60000 = 19800000 ms.
        super(0, new TimeSpan(((hour * 60) + min)*60000));
    }

	/**
	 * @param xs a duration in milliseconds.
	 */
	public XsDayTimeDuration(BigDecimal xs) {
		// movePointLeft(3) turns milliseconds into seconds, e.g. 1500 becomes 1.500, which is then
		// passed to TimeSpan.create as the fractional-seconds argument.
		super(0, TimeSpan.create(0, 0, xs.movePointLeft(3)));
	}
	
	public static XsDayTimeDuration makeDayTimeDuration(BigDecimal xs) {
		// A value that trimming leaves with scale 0 is routed to the long overload so it can reuse
		// a cached offset; any other value keeps its fraction and is built from the untrimmed
		// input.
		BigDecimal trimmed = BigDecimalSupport.trimTrailingZeros(xs);
		if (trimmed.scale() == 0) { //no fractional milliseconds
			return XsDayTimeDuration.makeDayTimeDuration(trimmed.longValue());
		}
		return new XsDayTimeDuration(TimeSpan.create(0, 0, xs.movePointLeft(3)));
	}

	public XsDayTimeDuration(long secondFloor, int nanos, BigDecimal fractionalSeconds) {
	    super(0, TimeSpan.create(secondFloor, nanos, fractionalSeconds));
	}

	/**
	 * @param longMillis base duration, in milliseconds
	 */
	public XsDayTimeDuration(long longMillis) {
		super(0, new TimeSpan(longMillis));
	}
	
	/**
	 * Saves memory by returning pre-instantiated XsDayTimeDuration objects that
	 * represent time zones.
	 * @param longMillis base duration, in milliseconds
	 */
	public static XsDayTimeDuration makeDayTimeDuration(long longMillis) {
	    // Look for MILLIS_PER_HOUR multiples:
	    if (0 == (longMillis % MILLIS_PER_HOUR)) {
	        // Whole hours map to hours + 14, e.g. 7200000 ms is 2h, giving index 16. A value of
	        // -18000000 ms is -5h, giving index 9. A 15h value gives 29, which falls outside the
	        // cache.
	        int longMillisIdx = (int) (longMillis / MILLIS_PER_HOUR) + 14;
	        // A value such as -5400000 ms never reaches this line, because Java's % keeps the
	        // dividend's sign and gives -1800000, which is not 0.
	        if (longMillisIdx > 28 || longMillisIdx < 0) {
	            return new XsDayTimeDuration(new TimeSpan(longMillis));
	        } else {
	            return OFFSET_CACHE[longMillisIdx];
	        }
	    } else {
	        return new XsDayTimeDuration(new TimeSpan(longMillis));
	    }
	}
	
	protected XsDayTimeDuration(TimeSpan timeSpan) {
		super(0, timeSpan);
	}
	
	static XsDayTimeDuration fromTimeSpan(TimeSpan timeSpan) {
		// Uses the same whole-hour lookup as makeDayTimeDuration(long), but when no cached
		// instance applies it wraps the given span itself instead of rebuilding it from
		// milliseconds.
		long longMillis = timeSpan.getTotalMilliSecondsAsLong();
        // Look for MILLIS_PER_HOUR multiples:
        if (0 == (longMillis % MILLIS_PER_HOUR)) {
            int longMillisIdx = (int) (longMillis / MILLIS_PER_HOUR) + 14;
            if (longMillisIdx > 28 || longMillisIdx < 0) {
                return new XsDayTimeDuration(timeSpan);
            } else {
                return OFFSET_CACHE[longMillisIdx];
            }
        } else {
            return new XsDayTimeDuration(timeSpan);
        }
	}

	protected XsDayTimeDuration(int days, int hours, int minutes, TimeSpan timeSpan) {
		// Days, hours and minutes are combined in long arithmetic into milliseconds and added to
		// timeSpan, with null counted as zero. The base object is built before the sign checks
		// below run.
		super(0, new TimeSpan(((days * 24L + hours) * 60L + minutes) * 60000L).add(timeSpan == null ? TimeSpan.ZERO : timeSpan)); 
		// A negative product means two parts have opposite signs, while a zero part passes with
		// any sign. For example, days 1 and hours -2 throw, but days 0 and hours -2 do not.
		if (days*hours < 0 || hours*minutes < 0 || days*minutes < 0) {
			throw new IllegalArgumentException("Days ("+days+"), hours ("+hours+"), minutes ("+minutes+") must have same sign if non-zero");
		}
		if (timeSpan != null) {
			int sign = timeSpan.signum();
            // A zero span has no sign to conflict with, so no further checks are needed.
            if (sign == 0) {
                return;
            }
            // If timeSpan and day, hour, minute values don't have same sign, it's b0rked.
            if ( (sign * days) < 0 ||  (sign * hours) < 0 ||  (sign * minutes) < 0) {
                throw new IllegalArgumentException("Days ("+days+"), hours ("+hours+"), minutes ("+minutes+"), and timeSpan (" + timeSpan +  ") must have same sign if non-zero");
            }
		}
	}
                	
	public XsDayTimeDuration(int day, int hour, int minute, BigDecimal seconds) {
    	// The day, hour and minute parts are totalled as int seconds, e.g. 1 day, 2 h, 3 min gives
    	// (26 * 60 + 3) * 60 = 93780. The total goes through double into a BigDecimal and is then
    	// added to seconds.
    	super(0, 
			    new BigDecimal(
			    		(double)(((day * 24 + hour)* 60 + minute)*60)
			    	)
			    .add( seconds )
			);
		int sign = seconds.signum();
	    if (day*hour < 0 || hour*minute < 0 || day*minute < 0) {
	    	throw new IllegalArgumentException("Days ("+day+"), hours ("+hour+"), minutes ("+minute+") must have same sign if non-zero");
	    }
	    // If seconds and day, hour, minute values don't have same sign, it's b0rked.
	    if (sign != 0 && ( (sign * day) < 0 ||  (sign * hour) < 0 ||  (sign * minute) < 0)) {
	    	throw new IllegalArgumentException("Days ("+day+"), hours ("+hour+"), minutes ("+minute+"), seconds ("+seconds+") must have same sign if non-zero");
	    }
	}

	/**
	 * Parses the lexical form PnDTnHnMnS into a number of seconds.
	 */
	public static BigDecimal parseDayTimeDuration(String srcVal) throws XmlAtomicValueParseException {

		if (srcVal == null) {
			throw new IllegalArgumentException("srcval cannot be null");
		}
		if (srcVal.length() == 0) {
			throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, new IllegalArgumentException());
		}
        int pos = 0;
       	long days = 0;
       	long hours = 0;
        long minutes = 0;
       	BigDecimal seconds = BigDecimal.ZERO;
        boolean isNegative = false;
        // Optional sign:
        int sign = srcVal.indexOf('-', pos);
        if (sign == 0) {
            isNegative = true;
            pos++;
        } else if (sign >= 0) {
            throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, new IllegalArgumentException("optional minus sign must precede duration"));
        }
		// The leading 'P'
        int periodOffset = srcVal.indexOf('P', pos);
        // 'P' must sit exactly at pos, that is at index 0, or at index 1 after a leading '-'.
        if (periodOffset != pos) {
            // error: bad duration date/time format: missing 'P'
            throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, new IllegalArgumentException("must start with 'P' (period)"));
        }
        int tOffset = srcVal.indexOf('T', periodOffset + 1);

        int dOffset = srcVal.indexOf('D', periodOffset + 1);
        if (dOffset >= 0) {
            // This is the DD in PDDHH
            if (tOffset >= 0 && dOffset >= tOffset) {
                throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, new IllegalArgumentException("'D' designator cannot be in the time area"));
            }
            try {
                // pos still points at 'P', so pos + 1 skips it. For example, in "-P3D" pos is 1
                // and the day digits are the substring from 2 to 3.
                days = Long.parseLong(srcVal.substring(pos + 1, dOffset));
                pos = dOffset + 1;
            } catch (NumberFormatException e) {
                // error: bad number of days
                throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, e);
            }
        } else {
            pos = periodOffset + 1;
        }
        if (tOffset >= 0) {
            // After 'T' the hour, minute and second searches start just past it. Each later search
            // begins where the previous designator ended, which keeps H, M and S in that order.
            pos = tOffset + 1;
        }

        int hOffset = srcVal.indexOf('H', pos);
        if (hOffset >= 0) {
            try {
                hours = Long.parseLong(srcVal.substring(pos, hOffset));
                pos = hOffset + 1;
            } catch (NumberFormatException e) {
                // error: bad number of hours
                throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, e);
            }
        }
        int mOffset = srcVal.indexOf('M', pos);
        if (mOffset >= 0) {
            try {
                minutes = Long.parseLong(srcVal.substring(pos, mOffset));
                pos = mOffset + 1;
            } catch (NumberFormatException e) {
                // error: bad number of minutes
                throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, e);
            }
        }
        int sOffset = srcVal.indexOf('S', pos);
        if (sOffset >= 0) {
            try {
                // BigDecimal parsing lets the seconds field carry a fraction, e.g. "PT4.5S" gives
                // 4.5.
                seconds = new BigDecimal(srcVal.substring(pos, sOffset));
            } catch (RuntimeException e) {
                // error: bad number of seconds
                throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, e);
            }
        } else {
        	try {
				seconds = BigDecimal.valueOf(0);
			} catch (RuntimeException e) {
                //error: seconds should've been zero
                throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME, e);
			}
        }
        // At least one designator must be present, so "P", "-P" and "PT" are all rejected.
        if ((dOffset < 0) && (hOffset < 0) && (mOffset < 0) && (sOffset < 0)) {
            throw new XmlAtomicValueParseException(srcVal, XsDayTimeDuration.NAME);
        }
        // For example, "-P1DT2H30M4.5S" reaches this call with isNegative true, days 1, hours 2,
        // minutes 30 and seconds 4.5.
        return seconds(isNegative, days, hours, minutes, seconds);
	}

	/**
     * Grammar : "P"<DayDuration>("T"<TimeDuration>)
	 */
	public static XsDayTimeDuration compileDayTimeDuration(String srcVal) throws XmlAtomicValueParseException {
		// With day, hour and minute all 0, the constructor's sign checks cannot fail, so the
		// parsed seconds alone define the value.
		return new XsDayTimeDuration(0, 0, 0, parseDayTimeDuration(srcVal));
    }

	//-----------------------------------------------------------------------------------------------
    //--	Implementation of XmlAtomicValue methods:

    public XmlUberType getUberType() {
    	return UT.DAY_TIME_DURATION;
    }

    public ExpandedName getTypeName() {
    	return XsDayTimeDuration.NAME;
    }

    public boolean isEqualOrDerived(ExpandedName tgt) {
    	// Accepts this type's own name or XsDuration.NAME; any other name gives false.
    	if (!tgt.equals(XsDayTimeDuration.NAME) && !tgt.equals(XsDuration.NAME)) {
    		return false;
    	}
    	return true;
    }

    //-----------------------------------------------------------------------------------------------
    //--	Package-private/protected/public methods:

    @Override
    protected boolean hasYearMonth() {
        // This type has no year-month part and always has a time part.
        return false;
    }

    @Override
    protected boolean hasTime() {
        return true;
    }

    //-----------------------------------------------------------------------------------------------
    //--	Implementation of XmlOperandSum methods:
    
    public XmlOperandSum sum(XmlOperandSum src) throws XmlAtomicValueCastException {        
    	// The operand is converted with castAsDayTimeDuration, which may throw
    	// XmlAtomicValueCastException. The spans are added and the result goes through
    	// fromTimeSpan, so a whole-hour sum within ±14h comes back as a cached instance.
    	XsDayTimeDuration srcDTD = src.castAsDayTimeDuration();
    	return XsDayTimeDuration.fromTimeSpan(this.m_timeSpan.add(srcDTD.m_timeSpan));
    }
    
    //-----------------------------------------------------------------------------------------------
    //--	Specialised public methods:
    
	public XmlOperandSum divide(int requestedScale) {
		if (1 == requestedScale) {
			return this;
		}
		// The value is in milliseconds despite the variable name.
		BigDecimal secondsThis = getMilliSeconds();
		BigDecimal scaleDecimal = BigDecimal.valueOf(requestedScale);
        // This two-argument BigDecimal.divide keeps the dividend's scale and rounds with mode 4,
        // which is BigDecimal.ROUND_HALF_UP. For example, 5400000 ms divided by 2 gives 2700000.
        return XsDayTimeDuration.makeDayTimeDuration(secondsThis.divide(scaleDecimal, 4)); 
	}

	/**
	 * @returns Milliseconds as a <code>BigDecimal</code>
	 */
	public BigDecimal getMilliSeconds() {
		// Total seconds are shifted three places right, e.g. 1.5 s becomes 1500.
		return this.m_timeSpan.getTotalSecondsAsBigDecimal().movePointRight(3);
	}
	
	/**
	 * @returns the total milliseconds as a <code>long</code>
	 */
	public long getTotalIntegralMilliSeconds() {
	    return this.m_timeSpan.getTotalMilliSecondsAsLong();
	}

	/**
	 * @returns a XsDayTimeDuration that is the negative of this
	 */
	public XmlOperandUnaryMinus negative() {
		// Negation also goes through fromTimeSpan, so negating +2h returns the cached -2h
		// instance.
		return XsDayTimeDuration.fromTimeSpan(m_timeSpan.negate());
	}
	
	public XsDayTimeDuration add(XsDayTimeDuration src) {
		return XsDayTimeDuration.fromTimeSpan(m_timeSpan.add(src.m_timeSpan));
	}
	
	public XsDayTimeDuration subtract(XsDayTimeDuration src) {
        return XsDayTimeDuration.fromTimeSpan(m_timeSpan.subtract(src.m_timeSpan));
	}

	public XsDayTimeDuration multiply(XsNumber multiplicand) {
        try {
            // The millisecond count is multiplied through XsDecimal arithmetic and rebuilt by
            // makeDayTimeDuration(BigDecimal). A checked cast failure is rethrown unchecked as
            // RuntimeWrapException.
            return XsDayTimeDuration.makeDayTimeDuration( 
					new XsDecimal(getMilliSeconds())
					.multiply( multiplicand )
					.castAsDecimal()
			);
        } catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
            throw new RuntimeWrapException(xmlAtomicValueCastException);
        }
	}
    
	public XsDayTimeDuration divide(XsNumber multiplier) {
        try {
			// The quotient is rounded half-up to whole milliseconds (scale 0), e.g. 1000 ms
			// divided by 3 gives 333 ms. This keeps results on the long path, where cached offsets
			// can apply.
			return XsDayTimeDuration.makeDayTimeDuration(
					new XsDecimal(getMilliSeconds())
					.divide( multiplier, 0, BigDecimal.ROUND_HALF_UP )
					.castAsDecimal()
			);
		} catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
			throw new RuntimeWrapException(xmlAtomicValueCastException);
		}
	}
	
    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        // No conversion is needed, so the same object is returned.
        return this;
    }
}

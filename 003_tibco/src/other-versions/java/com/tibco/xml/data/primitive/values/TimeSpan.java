package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;


/**
 * Class used represent a time span.
 */
public final class TimeSpan implements Comparable {
    
    /**
     * A time span is stored as milliseconds plus nanoseconds below the millisecond or,
     * when those would overflow, as a {@link BigDecimal} number of seconds.
     * 
     * <p>A class invariant is that if seconds is non zero, then millis and nanos are zero.
	 */
	
	private final long millis;
	/**
	 * The magnitude of nanos stays below 1000000, so a non-zero millis alone decides sign.
	 */
	private final int nanos;
	private final BigDecimal seconds;
		
	/**
	 * Zero means not yet computed; a span whose hash really is zero recomputes it on each call.
	 */
	private int hashCache = 0;
	
	public final static TimeSpan ZERO = new TimeSpan(0);	

	/**
	 * The number of milliseconds in a second.
	 */
	private final static int MILLIS_PER_SECOND = 1000;
	
	private final static int NANOS_PER_SECOND = 1000 * 1000000;
	private final static int NANOS_PER_MILLI = 1000000;
	
	private final static BigDecimal ZERO_DECIMAL = BigDecimal.valueOf(0);
	

	/**
	 * Get the nanosecond component of this timespan, below the millisecond component.
	 * 
	 * @return int from -999999 to +999999.
	 */
		public int getNanoSecondPart() {
			return nanos;
		}
		

	
	/**
	 * Creates a span, using a decimal seconds representation when the extra seconds are
	 * non-zero or when millis and nanos together would overflow.
	 */
	public static TimeSpan create(long millis, int nanos, BigDecimal extraSeconds) {
	
        // Always use decimal if it has a significant non-zero value.
		if ((null != extraSeconds) && (0 != extraSeconds.signum())) {
		    return createFromDecimal(millis, nanos, extraSeconds);
		}
		
        // Otherwise, make sure millis and nanos combination will not overflow.
		int nanoMillis = nanos / NANOS_PER_MILLI;
		// Whole milliseconds held in nanos move into millis: millis 5 and nanos 2300000 give
		// millis 7 and nanos 300000. Only same-signed parts can overflow, and the test rearranges
		// millis + nanoMillis > Long.MAX_VALUE so that it cannot overflow itself.
		if (0 < millis && 0 < nanos) {
		    if (Long.MAX_VALUE - millis < nanoMillis)
		        return createFromDecimal(millis, nanos, extraSeconds);
		}
		
		if (0 > millis && 0 > nanos) {
		    if (Long.MIN_VALUE - millis > nanoMillis)
		        return createFromDecimal(millis, nanos, extraSeconds);
		}

		// All values fit within millis and nanos.
		// Strip off trailing millisecond parts from nanoseconds.
		return new TimeSpan(millis + nanoMillis, nanos % NANOS_PER_MILLI, null);
	}
	
	
	/**
	 * Folds all components into a decimal number of seconds.
	 * 
	 * @param millis millisecond component of span.
	 * @param nanos nanosecond component of span.
	 * @param extraSeconds additional seconds component, may be null.
	 * 
	 * @return TimeSpan (will not return null).
	 */
	private static TimeSpan createFromDecimal(long millis, int nanos, BigDecimal extraSeconds) {
		
		BigDecimal seconds = (null != extraSeconds) ? 
			    BigDecimalSupport.trimTrailingZeros(extraSeconds) 
			    : 
			    ZERO_DECIMAL;
		// Millis carry three decimal places and nanos nine, so millis 1500 plus nanos 250 gives
		// 1.50000025 seconds.
		if (0 != millis) {
		    seconds = BigDecimalSupport.addScaledInteger(seconds, millis, 3);
		}
		if (0 != nanos) {
		    seconds = BigDecimalSupport.addScaledInteger(seconds, nanos, 9);
		}
		
		// The constructor rejects a zero decimal, so a zero sum maps to the shared ZERO.
		if (0 == seconds.signum())
		    return TimeSpan.ZERO;
		
		return new TimeSpan(0, 0, BigDecimalSupport.trimTrailingZeros(seconds));
	}
	

	
	/**
	 * @param millis millisecond component of the value (ie, 1025 would be one second and 25 millisecond).
	 * @param nanos nanosecond component below the millisecond, from -999999 to +999999.
	 * @param seconds may be null but never zero.
	 */
	private TimeSpan(long millis, int nanos, BigDecimal seconds) {
		
		// These checks enforce the class invariant: a decimal span has zero millis and nanos, and
		// zero is never stored as a decimal.
		if (Math.abs(nanos) >= NANOS_PER_MILLI) {
			throw new IllegalArgumentException(
					"nanos must be [-" + (NANOS_PER_MILLI - 1) + " to +" + (NANOS_PER_MILLI - 1) + "]");
		}
		
		if (null != seconds) {
			if (0 != millis) {
				throw new IllegalArgumentException("millis must be absorbed into seconds");
			}
			
			if (0 != nanos) {
				throw new IllegalArgumentException("nanos must be absorbed into seconds");
			}
			
			if (0 == seconds.signum()) {
				throw new IllegalArgumentException("seconds must be null to represent zero");
			}
			
			this.millis = 0;
			this.nanos = 0;
			this.seconds = seconds;
		}
		else {
			this.millis = millis;
			this.nanos = nanos;
			this.seconds = null;
		}
	}
	
	public TimeSpan(long millis) {
		this(millis, 0, null);
	}
	
	
	/**
	 * @return total number of seconds, truncated to a long.
	 */
	public long getTotalSecondsAsLong() {
		long total = millis / MILLIS_PER_SECOND + nanos / NANOS_PER_SECOND;
		if (null != seconds) {
			total += seconds.longValue();
		}
		
		return total;
	}
	
	/**
	 * @return total number of milliseconds, truncated to a long.
	 */
	public long getTotalMilliSecondsAsLong() {
		long total = millis + nanos / NANOS_PER_MILLI;
		if (null != seconds) {
			// Truncates toward zero, so 1.2345 seconds becomes 1234 ms.
			total += seconds.movePointRight(3).longValue();
		}
		
		return total;
	}
	
	/**
	 * @return a BigDecimal representation of this timespan in seconds.
	 */
	public BigDecimal getTotalSecondsAsBigDecimal() {
						
		if (0 != nanos) {
			// Example: millis 1 and nanos 500 give 0.0000005 + 0.001 = 0.0010005.
			BigDecimal decimal = BigDecimalSupport.makeDecimalFromScaledInteger(nanos, 9);
			
			if (0 != millis) {
			    decimal = decimal.add(BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3));
			}
			
			
			if (null != seconds) {
				decimal = decimal.add(seconds);
			}
			
			return decimal;
		}
		
		if (0 != millis) {
		    BigDecimal decimal = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3);
			
			if (null != seconds) {
				decimal = decimal.add(seconds);
			}
			
			return decimal;
		}
		
		if (null != seconds) {
			return seconds;
			
		}
		return ZERO_DECIMAL;
	}

	
	/**
	 * @return the total number of seconds as a plain decimal string.
	 */
    public String getTotalSecondsAsString() {

    	if (0 != nanos) {
    		if (0 != millis) {
    			return BigDecimalSupport.toPlainString(getTotalSecondsAsBigDecimal());
    		}
    		
	    	// With millis zero, nanos is below one second, so seconds is 0 here. The parts are
	    	// negated so that formatFraction gets non-negative values and adds the minus itself;
	    	// nanos -1500 gives "-0.0000015".
	    	boolean neg = (nanos < 0);
	    	int seconds = nanos / NANOS_PER_SECOND;
	    	int nanos = this.nanos % NANOS_PER_SECOND;
	    	return 
	    		neg ? 			
		    		formatFraction(-seconds, -nanos, 9, neg) 
		    		: 
		    		formatFraction(seconds, nanos, 9, neg);
    	}
    	
    	if (0 != millis) {   		
	    	boolean neg = (millis < 0);
	    	// Example: millis -1500 gives seconds -1 and remainder -500, printed as "-1.5".
	    	long seconds = millis / MILLIS_PER_SECOND;
	    	long millis = this.millis % MILLIS_PER_SECOND;
	    	
	    	return 
	    		neg ? 			
		    		formatFraction(-seconds, -millis, 3, neg) 
		    		: 
		    		formatFraction(seconds, millis, 3, neg);
    	}
    	
    	if (null != seconds) {
    		return BigDecimalSupport.toPlainString(seconds);
    	}
    	
    	return "0";
    }

    /**
     * Expects non-negative parts; the sign comes only from isNegative. The fraction counts units
     * of 10^-nDigits.
     */
    private static String formatFraction(long wholePart, long fraction, int nDigits, boolean isNegative)
    {
		// Trailing zeros are removed by lowering nDigits, and leading zeros are padded back:
		// fraction 5000 with 9 digits becomes 5 with 6 digits, printed "0.000005".
		if (0 != fraction)
		{
	    	// filter off trailing zero's
	    	while (0 == (fraction % 10L)) {
	    		fraction /= 10;
	    		nDigits--;
	    	}
	    	
		    String strWholePart = Long.toString(wholePart);
			StringBuffer sb;
		    if (isNegative)
		    {
				sb = new StringBuffer(strWholePart.length() + nDigits + 2);
				sb.append("-");
			}
		    else
		    {
		        sb = new StringBuffer(strWholePart.length() + nDigits + 1);
			}
			sb.append(strWholePart);
			sb.append('.');
		
			String strFraction = Long.toString(fraction);
			int padDigits = (nDigits - strFraction.length());
			for (int i = 0; i < padDigits; i++)
			{
                sb.append('0');
			}
			sb.append(strFraction);
			return sb.toString();
		}
        else
        {
            // A zero fraction prints no decimal point, and a zero whole part prints "0" with no
            // minus sign. The negative branch negates wholePart because the caller passed its
            // absolute value.
            return 0 != wholePart ? 
            	(isNegative 
            	?  
            	Long.toString(-wholePart) 
            	:
            	Long.toString(wholePart))
            : 
            	"0";
        }
    }

    public int hashCode() {
		int hash = this.hashCache;
		if (0 == hash) {
		    // Computed once from the decimal total and then cached.
		    hash = this.hashCache = BigDecimalSupport.trimTrailingZeros(getTotalSecondsAsBigDecimal()).hashCode();
		}
		return hash;
	}
	
	
	/**
	 * Get the negative of the duration
	 * 
	 * @return
	 */
	public TimeSpan negate() {
	    // If signum is zero, negation of zero is zero.
	    if (0 != this.signum()) {
			// -Long.MIN_VALUE overflows a long, so this one value is moved into decimal form
			// before negating.
			if (Long.MIN_VALUE == millis) {
                return createFromDecimal(millis, nanos, seconds).negate();
			} else {
			    return new TimeSpan(
						-1 * millis,
						-1 * nanos, // will never overflow 
						null != seconds ? seconds.negate() : null);
			}
		}
	    
		return this;
	}

	
	public int signum() {
		// Millis are checked first because nanos stay below one millisecond and cannot outweigh
		// them; a decimal span has both set to zero.
		if (0 < millis) {
			return 1;
		} else if (0 > millis) {
			return -1;
		}

		if (0 < nanos) {
			return 1;
		} else if (0 > nanos) {
			return -1;
		}
		if (null != seconds) {
			return seconds.signum();
		}
		return 0;
	}
	
	
	public boolean equals(Object obj) {
		if (obj instanceof TimeSpan) {
			// compareTo casts its argument, so the instanceof test keeps a non-TimeSpan from
			// throwing ClassCastException.
			if (0 == compareTo(obj)) {
				return true;
			}
		}
		return false;
	}


	public int compareTo(Object o) {
		TimeSpan c = (TimeSpan)o;
		
		// Spans in different forms are compared as decimals; spans in the same form are compared
		// field by field.
		if (null != this.seconds) {
			
			if (null != c.seconds) {
				return compareFields(c);
			} 
			return compareAsDecimal(c);
		} 
		if (null != c.seconds) {
			return compareAsDecimal(c);
		}
		
		return compareFields(c);
	}
	
	private int compareFields(TimeSpan c) {
		// Differing millis are compared as decimals, since nanos may carry the opposite sign; equal
		// millis are then ordered by nanos. For two decimal spans both fields are zero, so the
		// seconds decide.
		if (this.millis != c.millis) 
			return compareAsDecimal(c);
		else if (this.nanos > c.nanos) 
			return 1; 	
		else if (this.nanos < c.nanos) 
			return -1;
		else if (null != this.seconds) {
			if (null != c.seconds) {
				return this.seconds.compareTo(c.seconds);
			} 
			return this.seconds.signum();
		} else if (null != c.seconds) {
			return -1 * c.seconds.signum();
		}
		return 0;
	}
	
	private int compareAsDecimal(TimeSpan c) {
		return getTotalSecondsAsBigDecimal().compareTo(c.getTotalSecondsAsBigDecimal());

	}
	
	
	public TimeSpan add(long millis, int nanos, BigDecimal addedSeconds) {
		// do a quick check if adding milli seconds will not overflow
		if (!((0 < this.millis && 0 < millis) && (Long.MAX_VALUE - this.millis < millis)) 
				&& !((0 > this.millis && 0 > millis) && (Long.MIN_VALUE - this.millis > millis))) {
			
		} else {
			// Reached only when same-signed millis would overflow a long; the whole sum is then
			// done in decimal seconds.
			BigDecimal extraSeconds = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3); 
	        if (0 != nanos) {
	            extraSeconds = BigDecimalSupport.addScaledInteger(extraSeconds, nanos, 9);
	        }
	        return new TimeSpan(0, 0, getTotalSecondsAsBigDecimal().add(extraSeconds));
		}

        // quick check to see if adding nano seconds will not overflow.
		if (!((0 < this.nanos && 0 < nanos) && (Integer.MAX_VALUE - this.nanos < nanos)) 
				&&!((0 > this.nanos && 0 > nanos) && (Integer.MIN_VALUE - this.nanos > nanos))) {
			
		} else {
			// Nanos from a TimeSpan stay within ±999999, but this method takes any int, so an
			// overflowing int sum of nanos also falls back to decimal.
			BigDecimal extraSeconds = BigDecimalSupport.makeDecimalFromScaledInteger(nanos, 9); 
	        if (0 != millis) {
				extraSeconds = BigDecimalSupport.addScaledInteger(extraSeconds, millis, 3);
	        }
	        return new TimeSpan(0, 0, getTotalSecondsAsBigDecimal().add(extraSeconds));
		}
		
		
		long newMillis = this.millis + millis;
		int newNanos = this.nanos + nanos;
		BigDecimal newExtraSeconds = null;
		if (null != this.seconds) {
			if (null != addedSeconds) {
				newExtraSeconds = this.seconds.add(addedSeconds);
			} else {
				newExtraSeconds = this.seconds;
			}
		} else if (null != addedSeconds){
			newExtraSeconds = addedSeconds;
		}
		
		// create folds any nanos beyond a millisecond into millis and checks that fold for
		// overflow.
		return create(newMillis, newNanos, newExtraSeconds);
	}
	
	/**
	 * Add another duration to this one.
	 * 
	 * @param other
	 * @return This TimeSpan instance will not be changed.
	 */
	public TimeSpan add(TimeSpan other) {
		// Passes the raw fields, so a decimal other contributes only its seconds.
		return add(other.millis, other.nanos, other.seconds);
	}
	
    public TimeSpan subtract(long millis, int nanos, BigDecimal subtractedSeconds) {
    	long newMillis;
        // Used only when the check below finds no overflow, which can only happen when the signs
        // are opposite.
        long diff = this.millis - millis;
    	if (this.millis == millis) {
    		newMillis = 0L;
    	} else if (!((this.millis >= 0L && millis < 0) 
    			&& (Long.MAX_VALUE + millis < this.millis))
				&&!((this.millis <= 0L && millis > 0) 
					&& (Long.MIN_VALUE + millis > this.millis)))
    	{
    		newMillis = diff;
    	} else {

			BigDecimal extraSeconds = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3); 
	        if (0 != nanos) {
	            extraSeconds = BigDecimalSupport.addScaledInteger(extraSeconds, nanos, 9);
	        }
	        BigDecimal result = BigDecimalSupport.trimTrailingZeros(
	        		getTotalSecondsAsBigDecimal().subtract(extraSeconds));
	        // A zero result is stored with null seconds, which is the zero span.
	        if (0 != result.signum()) {
                return new TimeSpan(0, 0, result);
	        }
            return new TimeSpan(0, 0, null);
    	}
    	
    	int newNanos;
    	if (this.nanos == nanos) {
    		newNanos = 0;
    	} else if (!((this.nanos >= 0 && nanos < 0) 
    			&& (Integer.MAX_VALUE + nanos < this.nanos))
				&&!((this.nanos <= 0 && nanos > 0) 
					&& (Integer.MIN_VALUE + nanos > this.nanos))) {

    		newNanos = this.nanos - nanos;
		} else {
			BigDecimal extraSeconds = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3); 
	        extraSeconds = BigDecimalSupport.addScaledInteger(extraSeconds, nanos, 9);
	        return new TimeSpan(0, 0, BigDecimalSupport.trimTrailingZeros(
            		getTotalSecondsAsBigDecimal().subtract(extraSeconds)));
		}
        
    	BigDecimal newExtraSeconds = null;
		if (null != this.seconds) {
			if (null != subtractedSeconds) {
				newExtraSeconds = BigDecimalSupport.trimTrailingZeros(this.seconds.subtract(subtractedSeconds));
			} else {
				newExtraSeconds = this.seconds;
			}
		} else if (null != subtractedSeconds){
			// With no seconds of its own, this span takes the negated subtracted seconds.
			newExtraSeconds = subtractedSeconds.negate();
		}
        
        return create(newMillis, newNanos, newExtraSeconds);
    }
    
	/**
	 * Subtract another duration from this one.
	 * 
	 * @param other
	 * @return This TimeSpan instance will not be changed.
	 */
	public TimeSpan subtract(TimeSpan other) {
		return subtract(other.millis, other.nanos, other.seconds);
	}

	
	/**
	 * Shows the raw fields, so equal spans held in different forms print differently.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("TimeSpan");
		sb.append("("); 
        sb.append("millis=").append(millis);
        sb.append(", ").append("nanos=").append(nanos);
        sb.append(", ").append("seconds=").append(seconds);
        sb.append(")");
        return sb.toString();
    }	

}

package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;

/**
 * TimeSpan is an ISO8601 duration allowing nanosecond precision if that is
 * required. 
 */
public final class TimeSpan implements Comparable {
  /**
   * Store the number of millis
   */
  private final long millis;

  /**
   * store the number of nanos
   */
  private final int nanos;

  /**
   * If an overflow/undeflow will occur then use BigDecimal to hold the full SECONDS value
   * to avoid a memory overhead when holding nanos, milli seconds and seconds for normal values.
   */
  private final BigDecimal seconds;

  /**
   * the last computed value for hashCode.
   */
  private int hashCache = 0;

  /**
   * singleton representing a zero duration
   */
  public static final TimeSpan ZERO = new TimeSpan(0);

  // For readability purposes ...
  private static final int  MILLIS_PER_SECOND   = 1000;
  private static final int  NANOS_PER_SECOND    = 1000000000;
  private static final int  NANOS_PER_MILLI     = 1000000;
  private static final BigDecimal ZERO_DECIMAL=BigDecimal.valueOf(0);


  /**
   * The nanoseconds part of this time span. In the inclusive range [-(NANOS_PER_MILLI-1), NANOS_PER_MILLI-1].
   */
  public int getNanoSecondPart() {
    // Zero whenever the value is held as BigDecimal seconds.
    return nanos;
  }
  
  /**
   * Create a new TimeSpan.
   * If the resulting value is suitably small we keep it in the millis and nanos, but
   * otherwise the parts are folded into a BigDecimal of seconds.
   * @param millisPart The millisecond part of the time span
   * @param nanosPart The nanosecond part of the time span
   * @param secondsPart The seconds part of the time span
   */
  public static TimeSpan create(long millisPart, int nanosPart, BigDecimal secondsPart) {
    // A nonzero seconds part forces the BigDecimal form. A null or zero seconds part is treated as
    // absent, so the field form can be kept.
    if (secondsPart!=null && secondsPart.signum()!=0) {
      return normalize(millisPart, nanosPart, secondsPart);
    }

    // nanosPart may be any int, so whole milliseconds are carried out of it first. Example:
    // millisPart 1500 and nanosPart 2500000 carry 2 ms, giving 1502 ms and 500000 ns.
    int  millisFromNanos = nanosPart/NANOS_PER_MILLI;
    //check for +ve overflow
    if (0<millisPart && 0<nanosPart && Long.MAX_VALUE-millisPart < millisFromNanos) {
      // Adding the carried millis would pass Long.MAX_VALUE, so the value moves to BigDecimal
      // seconds instead.
      return normalize(millisPart,nanosPart,secondsPart);
    }
    //check for -ve overflow
    if (millisPart<0 && nanosPart<0 && Long.MIN_VALUE-millisPart > millisFromNanos) {
      // Same for the negative side, below Long.MIN_VALUE.
      return normalize(millisPart,nanosPart,secondsPart);
    }

    //ok so no overflow so add the milli and nanos.
    long m = millisPart + millisFromNanos;
    //calculate the remaining nanos
    int n = nanosPart % NANOS_PER_MILLI;
    // The remainder keeps the sign of nanosPart, so millis and nanos may have opposite signs. The
    // value is still their sum.
    return new TimeSpan(m,n,null);
  }

  /**
   * Normalize a timespan by folding the millis and nanos into the SECONDS BigDecimal.
   * @param millisPart
   * @param nanosPart
   * @param secondsPart
   */
  private static TimeSpan normalize(long millisPart, int nanosPart, BigDecimal secondsPart) {
    BigDecimal b = secondsPart!=null? BigDecimalSupport.trimTrailingZeros(secondsPart) : ZERO_DECIMAL;
    if (0L!=millisPart) {
      // Millis are added at scale 3 and nanos at scale 9, that is, as thousandths and billionths
      // of a second.
      b = BigDecimalSupport.addScaledInteger(b, millisPart, 3);
    }
    if (0L!=nanosPart) {
      b = BigDecimalSupport.addScaledInteger(b, nanosPart, 9);
    }
    // A sum that cancels to zero must become ZERO, because the constructor rejects a zero seconds
    // value.
    if (0==b.signum()) {
      return ZERO;
    }
    return new TimeSpan(0L, 0, BigDecimalSupport.trimTrailingZeros(b));
  }

	/**
	 * Creates a TimeSpan from its parts.
	 * @param millisPart The (signed) milliseconds part of the duration
   * @param nanosPart the (signed) nanoseconds part of the duration
   * @param secondsPart the (signed) seconds part of the duration
   */
  private TimeSpan(long millisPart, int nanosPart, BigDecimal secondsPart) {
    // Invariant: the magnitude of nanos stays under one millisecond. Larger amounts must already
    // be carried into millis.
    if (Math.abs(nanosPart)>=NANOS_PER_MILLI) {
      throw new IllegalArgumentException("nanos must be [-999999 to +999999]");
    }
    // There are only two forms. Either millis and nanos with null seconds, or nonzero seconds with
    // millis and nanos both zero. Zero always uses the field form.
    if (null!=secondsPart) {
      if (0L!=millisPart) {
        throw new IllegalArgumentException("millis must be absorbed into seconds");
      }
      if (0!=nanosPart) {
        throw new IllegalArgumentException("nanos must be absorbed into seconds");
      }
      if (0!=secondsPart.signum()) { //could be +ve or -ve
        this.millis=0;
        this.nanos=0;
        this.seconds=secondsPart;
      } else {
        throw new IllegalArgumentException("seconds must be null to represent zero");
      }
    } else {
      this.millis=millisPart;
      this.nanos=nanosPart;
      this.seconds=null;
    }
  }

  /**
   * Creates a TimeSpan from a number of milliseconds
	 * @param millis The (signed) milliseconds part of the duration
	 */
	public TimeSpan(long millis) {
		this(millis, 0, null);
	}

	/**
	 * Total seconds (with fractional parts truncated).
	 */
	public long getTotalSecondsAsLong() {
    // Integer division truncates toward zero. Example: -1500 ms gives -1.
    long secondsFromMillis = (millis / MILLIS_PER_SECOND)+(nanos/NANOS_PER_SECOND);
    if (null==seconds) {
      return secondsFromMillis;
    } else {
      return seconds.longValue()+secondsFromMillis;
    }
  }

  /**
   * Total milli seconds as a long value, truncated.
   */
  public long getTotalMilliSecondsAsLong(){
    long millisFromNanos = nanos/NANOS_PER_MILLI;
    long m = millis+millisFromNanos;
    if (null==seconds) {
      return m;
    } else {
      // Seconds are shifted three places to whole milliseconds and then truncated. Example: 2.0005
      // s gives 2000.
      return seconds.movePointRight(3).longValue()+m;
    }
  }

	/**
	 * Total seconds, plus fractional part as a decimal.
	 */
	public BigDecimal getTotalSecondsAsBigDecimal() {
    // The parts are summed as exact decimals. In seconds form millis and nanos are zero, so only
    // the later branches apply there.
    if (0!=nanos) {
      BigDecimal big = BigDecimalSupport.makeDecimalFromScaledInteger(nanos, 9);
      if (0L!=millis) {
        BigDecimal millisDec = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3);
        big=big.add(millisDec);
      }
      if (null!=seconds) {
        big=big.add(seconds);
      }
      return big;
    } else if (0 != millis) {
      BigDecimal big = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3);
      if (null!=seconds) {
        big=big.add(seconds);
      }
      return big;
    } else if (null!=seconds) {
      return seconds;
    }
    return ZERO_DECIMAL;
  }

  /**
   * Get a string representation of this value with maximal precision.
   * Like "12345678.123" (total seconds).
   */
  public String getTotalSecondsAsString() {
    // Mixed millis and nanos go through BigDecimal. The cheaper paths below handle one part alone.
    if (0!=nanos) {
      if (0!=millis) {
        return BigDecimalSupport.toPlainString(getTotalSecondsAsBigDecimal());
      }
      // The sign is kept apart because the whole part may be 0, and Long.toString(0) cannot carry
      // it. Example: nanos -250000 prints as -0.00025.
      boolean negative=nanos<0;
      //now we have an simple value, avoid using the negate() methods of Big Decimals
      //by removing the sign and restoring it afterwards
      int wholeSeconds    = nanos/NANOS_PER_SECOND;
      int fractionSeconds = nanos%NANOS_PER_SECOND;
      if (negative) {
        return formatScaled(-wholeSeconds,-fractionSeconds,9,negative);
      } else {
        return formatScaled(wholeSeconds,fractionSeconds,9,negative);
      }
    } else if (0!=millis) {
      // Example: millis -1500 becomes whole 1 and fraction 500 once the sign is removed, and
      // prints as -1.5.
      boolean negative=millis<0;
      long wholeSeconds    = millis/MILLIS_PER_SECOND;
      long fractionSeconds = millis%MILLIS_PER_SECOND;
      if (negative) {
        return formatScaled(-wholeSeconds,-fractionSeconds,3,negative);
      } else {
        return formatScaled(wholeSeconds,fractionSeconds,3,negative);
      }
    } else if (null!=seconds) {
      return BigDecimalSupport.toPlainString(seconds);
    } else {
      return "0";
    }
  }

  /**
   * Convert a long into seconds using a scale of 3 or 9 to display either millis or nanos.
   *
   * @param seconds
   * @param fraction
   * @param scale
   * @param negative
   * @return a values in the form [-] seconds.fraction
   */
  private static String formatScaled(long seconds, long fraction, int scale, boolean negative) {
    // A zero fraction prints as an integer. The trailing-zero loop ends only because the fraction
    // is nonzero.
    if (0L != fraction) {
      //remove any trailing '0's from the fraction.
      while ((0L == (fraction % 10L))) {
        fraction/=10L;
        scale--;
      }
      String s = Long.toString(seconds);
      StringBuffer b = negative? new StringBuffer(s.length()+scale+2) : new StringBuffer(s.length()+scale+1);
      if (negative) {
        b.append("-");
      }
      b.append(s);
      b.append('.');
      s = Long.toString(fraction);
      // Leading zeros of the fraction are restored from the scale. Example: fraction 50 at scale 3
      // trims to 5 at scale 2 and prints as .05.
      int pad = scale-(s.length());
      for (int i = 0; i < pad; i++) {
        b.append('0');
      }
      b.append(s);
      return b.toString();
    } else {
      if (0L != seconds) {
        return negative? Long.toString(-seconds) : Long.toString(seconds);
      } else {
        return "0";
      }
    }
  }


  /*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
    //this should return the same value as the trimmed total seconds BigDecimal
    int d=hashCache;
    // Zero marks an empty cache, so a value whose hash is 0 is recomputed on every call.
    if (0==d) {
      d=hashCache = BigDecimalSupport.trimTrailingZeros(getTotalSecondsAsBigDecimal()).hashCode();
    }
    return d;
	}

	/**
	 * Negates this time span, which is equivalent to multiplying by -1.
	 */
	public TimeSpan negate() {
    if (0!=this.signum()) {
      // Negating Long.MIN_VALUE overflows a long, so that value is first folded into BigDecimal
      // seconds and negated there.
      if (Long.MIN_VALUE==millis) {
        //we need to do this without overflowing into an exception. 
        return normalize(millis,nanos,seconds).negate();
      }
      return new TimeSpan((-1L*millis), (-1*nanos) , seconds!=null ? seconds.negate() :null);
    }
    return this;
  }

  /**
	 * The signum of this duration, meaning -1 if the duration is negative, 0 if
	 * zero duration, and 1 if positive.
	 */
	public int signum() {
    // Nonzero millis decide the sign because nanos is smaller than one millisecond, even when the
    // two have opposite signs.
    if (this.millis>0)
      return 1;
    if (this.millis<0)
      return -1;
    if (this.nanos>0)
      return 1;
    if (this.nanos<0)
      return -1;
    if (this.seconds!=null)
      return this.seconds.signum();
    return 0;
  }

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
    // Equality is by value through compareTo, so the field form and the BigDecimal form of one
    // duration are equal.
    if(obj instanceof TimeSpan) {
      if(this.compareTo(obj) == 0) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }


  /*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Throws ClassCastException for a non-TimeSpan argument and NullPointerException for null.
		TimeSpan  otherDuration = (TimeSpan) o;
		if (null==this.seconds) {
      if (null==otherDuration.seconds) {
        //can compare individual fields
        return compareFields(otherDuration);
      } else {
        // Mixed forms cannot be compared field by field, so both sides are reduced to total
        // seconds.
        return compareTotalSeconds(otherDuration);
      }
    } else {
      if (null==otherDuration.seconds) {
        return compareTotalSeconds(otherDuration);
      } else {
        //both using big decimal seconds
        return compareFields(otherDuration);
      }
    }
	}

  /**
   * Compare the constituent parts of two TimeSpans.
   * This must only be used when both TimeSpans are in the same form, either
   * both using the fields or both using the BigDecimal seconds. 
   * @param otherDuration
   * @return +ve if this TimeSpan is greater than the other, -ve if it is less than, otherwise 0
   * @see #compareTotalSeconds(TimeSpan)
   */
  private int compareFields(TimeSpan otherDuration) {
    // Millis and nanos of opposite signs cannot be compared field by field, so totals decide.
    if ((this.millis>0 && this.nanos<0) || (this.millis<0 && this.nanos>0)
        || (otherDuration.millis>0 && otherDuration.nanos<0) || (otherDuration.millis<0 && otherDuration.nanos>0)) {
      return compareTotalSeconds(otherDuration);
    }
    //compare each field from the most significant to the least.
    if (this.millis>otherDuration.millis) {
      // Comparing millis first is valid because the nanos part is smaller than one millisecond
      // and shares the sign of millis.
      return +1;
    } else if (this.millis<otherDuration.millis) {
      return -1;
    } else if (this.nanos>otherDuration.nanos) {
      return +1;
    } else if (this.nanos<otherDuration.nanos) {
      return -1;
    } else if (this.seconds!=null) {
      if (otherDuration.seconds!=null) {
        return this.seconds.compareTo(otherDuration.seconds);
      } else {
        //otherDuration.seconds is zero and therefore I am larger
        return this.seconds.signum();
      }
    } else if (otherDuration.seconds!=null) {
      //other is larger than 'my' zero
      return -1 * otherDuration.seconds.signum();
    } else {
      //this and otherDuration are both zero.
      return 0;
    }
  }

  /**
   * Compare total seconds of two TimeSpans.
   * @param otherDuration
   * @return +ve if this TimeSpan is greater than the other, -ve if it is less than, otherwise 0
   * @see #compareFields(TimeSpan)
   */
  private int compareTotalSeconds(TimeSpan otherDuration) {
    BigDecimal b1 = this.getTotalSecondsAsBigDecimal();
    BigDecimal b2 = otherDuration.getTotalSecondsAsBigDecimal();
    // BigDecimal.compareTo ignores scale, so 1.5 and 1.500 compare equal.
    return b1.compareTo(b2);
  }

  /**
   * Adds the given duration this one and returns the result.
   * Note that this will fall back to BigDecimal calcs if required to avoid an overflow.
	 */
	public TimeSpan add(long millis, int nanos, BigDecimal seconds) {
    // Overflow is only possible when both millis have the same sign. In that case the exact sum is
    // built in BigDecimal seconds.
    if (this.millis>0 && millis>0) {
      if (Long.MAX_VALUE-this.millis < millis) {
        //use BigDecimal addition
        BigDecimal m = BigDecimalSupport.makeDecimalFromScaledInteger(millis,3);
        if (nanos!=0) {
          m = BigDecimalSupport.addScaledInteger(m,nanos,9);
        }
        return new TimeSpan(0L, 0, this.getTotalSecondsAsBigDecimal().add(m));
      }
    } else if (this.millis<0 && millis<0) {
      if (Long.MIN_VALUE-this.millis > millis) {
        //use BigDecimal addition
        BigDecimal m = BigDecimalSupport.makeDecimalFromScaledInteger(millis,3);
        if (nanos!=0) {
          m = BigDecimalSupport.addScaledInteger(m,nanos,9);
        }
        return new TimeSpan(0L, 0, this.getTotalSecondsAsBigDecimal().add(m));
      }
    }

    // Same check for the int nanos. this.nanos is under one million, so only a very large argument
    // can trigger it.
    if (this.nanos>0 && nanos>0) {
      if (Integer.MAX_VALUE-this.nanos < nanos) {
        //use BigDecimal addition
        BigDecimal m = BigDecimalSupport.makeDecimalFromScaledInteger(nanos,9);
        if (0L!=millis) {
          m = BigDecimalSupport.addScaledInteger(m,millis,3);
        }
        return new TimeSpan(0L, 0, this.getTotalSecondsAsBigDecimal().add(m));
      }
    } else if (this.nanos<0 && nanos<0) {
      if (Integer.MIN_VALUE-this.nanos > nanos) {
        // use BigDecimal addition
        BigDecimal m = BigDecimalSupport.makeDecimalFromScaledInteger(nanos,9);
        if (0L!=millis) {
          m = BigDecimalSupport.addScaledInteger(m,millis,3);
        }
        return new TimeSpan(0L, 0, this.getTotalSecondsAsBigDecimal().add(m));
      }
    }

    //ok to use simple addition.
    long   m = millis + this.millis;
    // The nanos sum may exceed one millisecond, for example 600000 + 700000. create carries the
    // excess into millis, or folds everything into seconds when a seconds part is present.
    int    n = nanos  + this.nanos;
    BigDecimal r;
    if (null!=this.seconds) {
      if (null!=seconds) {
        r=this.seconds.add(seconds);
      } else {
        r=this.seconds;
      }
    } else {
      if (null!=seconds) {
        r=seconds;
      } else {
        r=null;
      }
    }
    return TimeSpan.create(m,n,r);
  }

  /**
   * Adds another duration to this one and returns the updated duration.
	 * @param val
	 * @return TimeSpan
	 */
	public TimeSpan add(TimeSpan val) {
		return add(val.millis, val.nanos, val.seconds);
	}

	/**
	 * Subtract the given duration from this one and returns the result.
	 */
	public TimeSpan subtract(long millis, int nanos, BigDecimal seconds) {
    long m;
    // Equal millis cancel exactly, which also covers Long.MIN_VALUE minus itself.
    if (this.millis==millis) {
      m=0L;
    } else if (this.millis>=0 && millis<0) {
      // Subtraction can overflow only when the operands have opposite signs. In that case the
      // exact result is computed in BigDecimal seconds.
      if (Long.MAX_VALUE+millis < this.millis) {
        //fall back to BigDecimal subtraction
        BigDecimal milliveBigBit=BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3);
        if (nanos!=0) {
          milliveBigBit=BigDecimalSupport.addScaledInteger(milliveBigBit, nanos, 9);
        }
        BigDecimal result = this.getTotalSecondsAsBigDecimal().subtract(milliveBigBit);
        result = BigDecimalSupport.trimTrailingZeros(result);
        // A zero result must use null seconds, as the constructor requires.
        if (0==result.signum()) {
          return new TimeSpan(0L, 0, null);
        } else {
          return new TimeSpan(0L, 0, result);
        }
      }
      m=this.millis-millis;
    } else if (this.millis<=0 && millis>0) {
      if (Long.MIN_VALUE+millis > this.millis) {
        //fall back to BigDecimal subtraction
        BigDecimal milliveBigBit = BigDecimalSupport.makeDecimalFromScaledInteger(millis,3);
        if (nanos!=0) {
          milliveBigBit = BigDecimalSupport.addScaledInteger(milliveBigBit,nanos,9);
        }
        BigDecimal result = this.getTotalSecondsAsBigDecimal().subtract(milliveBigBit);
        result = BigDecimalSupport.trimTrailingZeros(result);
        return new TimeSpan(0L, 0, result);
      }
      //simply subtract
      m=this.millis-millis;
    } else {
      m=this.millis-millis;
    }

    int n;
    if (this.nanos==nanos) {
      n = 0;
    } else if (this.nanos >= 0 && nanos <0) {
      if (Integer.MAX_VALUE+nanos < this.nanos) {
        BigDecimal milliveBigBit = BigDecimalSupport.makeDecimalFromScaledInteger(millis,3);
        if (nanos!=0) {
          milliveBigBit = BigDecimalSupport.addScaledInteger(milliveBigBit,nanos,9);
        }
        BigDecimal result = this.getTotalSecondsAsBigDecimal().subtract(milliveBigBit);
        result = BigDecimalSupport.trimTrailingZeros(result);
        return new TimeSpan(0L, 0, result);
      }
      n = this.nanos-nanos;
    } else if (this.nanos<=0 && nanos >0) {
      if (Integer.MIN_VALUE+nanos > this.nanos) {
        BigDecimal milliveBigBit = BigDecimalSupport.makeDecimalFromScaledInteger(millis,3);
        if (nanos!=0) {
          milliveBigBit = BigDecimalSupport.addScaledInteger(milliveBigBit,nanos,9);
        }
        BigDecimal result = this.getTotalSecondsAsBigDecimal().subtract(milliveBigBit);
        result = BigDecimalSupport.trimTrailingZeros(result);
        return new TimeSpan(0L, 0, result);
      }
      n = this.nanos-nanos;
    } else {
      n = this.nanos-nanos;
    }

    
    //ok to use simple subtraction
    BigDecimal seconds1;
    if (null!=this.seconds) {
      if (null!=seconds) {
        seconds1=BigDecimalSupport.trimTrailingZeros(this.seconds.subtract(seconds));
      } else {
        seconds1=this.seconds;
      }
    } else {
      if (null!=seconds) {
        // With no seconds of its own this value contributes 0, so the result is minus the
        // argument's seconds.
        seconds1=seconds.negate();
      } else {
        seconds1=null;
      }
    }
    // create folds any nonzero seconds together with the remaining millis and nanos.
    return TimeSpan.create(m,n,seconds1);
  }

	/**
	 * Subtracts another duration from this one and returns the updated
	 * duration.
	 * @param val
	 * @return TimeSpan
	 */
	public TimeSpan subtract(TimeSpan val) {
		return subtract(val.millis, val.nanos, val.seconds);
	}



	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
    // Shows the raw fields, so equal values held in different forms print differently.
    StringBuffer b = new StringBuffer();
    b.append( "TimeSpan" );
    b.append( "(" );
    b.append( "millis=" ).append( millis );
    b.append( ", " );
    b.append( "nanos=" ).append( nanos );
    b.append( ", " );
    b.append( "seconds=" ).append( seconds );
    b.append( ")" );
    return b.toString();
	}

}

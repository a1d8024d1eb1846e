/*
 * Represents a signed time span, immutably, in one of two forms. The compact form holds a long of
 * milliseconds plus nanoseconds below one millisecond, with seconds null. The exact form holds a
 * non-zero BigDecimal of seconds, with millis and nanos zero. create picks the compact form unless
 * a non-zero seconds value is given or the millisecond sum would overflow a long. add and subtract
 * also fall back to the exact form when the long or int arithmetic would overflow. Equality,
 * ordering and hashing all go by total value, so both forms of the same amount are equal.
 */
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;

public final class TimeSpan implements Comparable {
	/**
	 * The compact zero; createExact returns it whenever a sum comes to zero, because the
	 * constructor rejects a zero seconds value.
	 */
	public static final TimeSpan ZERO = new TimeSpan(0);
    
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int NANOS_PER_SECOND = 1000000000;
    private static final int NANOS_PER_MILLI = 1000000;

	private static final BigDecimal ZERO_SECONDS = BigDecimal.valueOf(0);
    
    /**
     * In the compact form, millis and nanos may carry opposite signs; compareFields allows for
     * that.
     */
    private final long millis;
    private final int nanos;
	private final BigDecimal seconds;
    public int getNanoSecondPart() {return nanos;}
    
    /**
     * With no non-zero seconds, whole milliseconds are carried out of aNanos into millis. For
     * example, create(5, 2500000, null) gives millis 7 and nanos 500000. A zero BigDecimal seconds
     * value is dropped here rather than stored.
     */
    public static TimeSpan create(long aMillis, int aNanos, BigDecimal aSeconds) {
        if (aSeconds == null || aSeconds.signum() == 0) {
            int convertedNanos = aNanos / NANOS_PER_MILLI;
            // If adding the carried milliseconds would pass Long.MAX_VALUE (or Long.MIN_VALUE
            // below), the value is built in the exact form instead.
            if ((aMillis>0) && (aNanos>0) && (Long.MAX_VALUE - aMillis < convertedNanos)){
                return createExact(aMillis, aNanos, aSeconds);
            }  
            if ((aMillis<0) && (aNanos<0) && (Long.MIN_VALUE - aMillis > convertedNanos)){
                return createExact(aMillis, aNanos, aSeconds);
            }  
            return new TimeSpan(          
                aMillis + convertedNanos, 
                (aNanos % NANOS_PER_MILLI), 
                null );
        }
        return createExact(aMillis, aNanos, aSeconds);
    }
    
    /**
     * Folds millis at scale 3 and nanos at scale 9 into one seconds value, trimming trailing zeros
     * so equal amounts share a scale.
     */
    private static TimeSpan createExact(long aMillis, int aNanos, BigDecimal aSeconds) {
        BigDecimal tSeconds = (aSeconds!=null) ? BigDecimalSupport.trimTrailingZeros(aSeconds) : ZERO_SECONDS;
        if (0l != aMillis) {
            tSeconds = BigDecimalSupport.addScaledInteger(tSeconds, aMillis, 3);
        }
        if (0 != aNanos) {
            tSeconds = BigDecimalSupport.addScaledInteger(tSeconds, aNanos, 9);
        }
        final int intsigm = tSeconds.signum();
        if (0 == intsigm) {
            return ZERO;
        }
        return new TimeSpan(
        	0l, 
        	0, 
        	BigDecimalSupport.trimTrailingZeros(tSeconds)
        );
    }

    /**
     * Truncates toward zero. In the compact form the nanos term is always 0, since |nanos| stays
     * below one million; for example, millis 1500 gives 1.
     */
    public long getTotalSecondsAsLong() {
        long result = (millis/MILLIS_PER_SECOND) + (nanos/NANOS_PER_SECOND);
        if (seconds!=null) {
            final long longmsecs = seconds.longValue();
            result += longmsecs;
        }
        return result;
    }

    /**
     * In the compact form this is just millis. In the exact form the fraction beyond milliseconds
     * is truncated, so 1.2345 s gives 1234.
     */
    public long getTotalMilliSecondsAsLong() {
        long result = (millis) + (nanos/NANOS_PER_MILLI);
        if (seconds!=null) {
            final long longsecs = seconds.movePointRight(3).longValue();
            result += longsecs;
        }
        return result;
    }

	/**
	 * Adds whichever parts are present; millis 1500 with nanos 250 gives 1.500000250. Scale is not
	 * trimmed here.
	 */
	public BigDecimal getTotalSecondsAsBigDecimal() {
        if (nanos != 0) {
            BigDecimal result = BigDecimalSupport.makeDecimalFromScaledInteger(nanos, 9);
            if (0l != millis) {
                result = result.add(BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3));
            }
            if (seconds!=null) {
                result = result.add(seconds);
            }
            return result;
        } else if (0l != millis) {
            BigDecimal result = BigDecimalSupport.makeDecimalFromScaledInteger(millis, 3);
            if (seconds!=null) {
                result = result.add(seconds);
            }
            return result;
        } else if (seconds!=null) {
            return seconds;
        } 
        return ZERO_SECONDS;
	}
    
    /**
     * Formats the common compact cases without building a BigDecimal; only millis and nanos
     * together go through getTotalSecondsAsBigDecimal.
     */
    public String getTotalSecondsAsString() {
        if (nanos != 0) {
            if (0l != millis) {
                return getTotalSecondsAsBigDecimal().toString();
            } else {
                boolean isNeg = nanos<0;
                // nanos / NANOS_PER_SECOND is 0 here, so secs is 0 and remainder is nanos itself.
                // For nanos 250000 the output is "0.00025".
                int secs = nanos/NANOS_PER_SECOND;
                int remainder = nanos%NANOS_PER_SECOND;
                if (isNeg) {
                    return formatSecondsPart(-secs, -remainder, 9, isNeg);
                } else {
                    return formatSecondsPart(secs, remainder, 9, isNeg);
                }
            }
        } else if (0l != millis) {
            // The sign travels separately because a value such as millis -500 has rsecs 0, which
            // would lose the minus sign. It formats as "-0.5", and millis -1500 as "-1.5".
            boolean isNeg = millis<0;
            long rsecs = millis/MILLIS_PER_SECOND;
            long rmillis = millis%MILLIS_PER_SECOND;
            if (isNeg) {
                return formatSecondsPart(-rsecs, -rmillis, 3, isNeg);
            } else {
                return formatSecondsPart(rsecs, rmillis, 3, isNeg);
            }
        } else if (seconds!=null) {
            return seconds.toString();
        } 
        return "0";
    }

    /**
     * secs and rem must be non-negative, with the sign carried by isNeg. Trailing zeros of rem are
     * stripped while scale shrinks, then the fraction is left-padded with zeros to the remaining
     * scale.
     */
    private static String formatSecondsPart(long secs, long rem, int fracsecscale, boolean isNeg) {
        if (0l != rem) {
        int scale=fracsecscale;
            while (0l==rem % 10) {
                scale--;
                rem=rem/10;
            }
            StringBuffer buf;
            final String essec = Long.toString(secs);
            if (isNeg) {
                buf = new StringBuffer(essec.length()+scale+2);
                buf.append("-");
            } else {
                buf = new StringBuffer(essec.length()+scale+1);
            }
            buf.append(essec);
            buf.append('.');
            final String esrem = Long.toString(rem);
            final int npads = scale-esrem.length();
            for (int count=0; count<npads; count++) {
                buf.append('0');
            }
            buf.append(esrem);
            return buf.toString();
        } else {
            // With no fraction the caller passed the negated whole seconds, so they are negated
            // back for the sign; for example, millis -2000 gives "-2".
            if (0l != secs) {
                return (isNeg?Long.toString(-secs):Long.toString(secs));
            }  else {
                return "0";
            }
        }
    }

    /**
     * Zero means not yet computed, so a value whose hash is 0 is recomputed on each call.
     */
    private int hashCache = 0;
	public int hashCode() {
	    int hashCache = this.hashCache;
	    if (hashCache == 0) {
	        // Hashing the trimmed total keeps 1.5 and 1.500, and compact and exact forms of one
	        // amount, on the same hash, matching equals.
	        hashCache = this.hashCache = BigDecimalSupport.trimTrailingZeros(getTotalSecondsAsBigDecimal()).hashCode();
	    }
	    return hashCache;
	}

    /**
     * Zero returns this. Negating Long.MIN_VALUE millis would overflow, so that value is first
     * rebuilt in the exact form and negated there.
     */
    public TimeSpan negate() {
        if (signum()!=0) {
			if (Long.MIN_VALUE==millis) {
				return createExact(this.millis, this.nanos, this.seconds).negate(); // move the millis into seconds
            }
            return new TimeSpan(-1 * millis, -1*nanos, (seconds!=null ? seconds.negate() : null));
        } else {
            return this;
        }
    }

	/**
	 * millis decides the sign whenever it is non-zero, because |nanos| is less than one
	 * millisecond and cannot outweigh it.
	 */
	public int signum() {
		if (millis>0) return  1;
		if (millis<0) return -1;
		if (nanos>0)  return  1;
		if (nanos<0)  return -1;
		if (seconds!=null) {
			return seconds.signum();
		}
		return 0;
	}
	
	/**
	 * Equal by value through compareTo, so 1500 millis equals 1.5 seconds.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof TimeSpan) {
			return (0 == compareTo(obj));
		}
		return false;
	}

    /**
     * Throws ClassCastException for a non-TimeSpan. Two values in the same form compare field by
     * field; mixed forms compare their exact totals.
     */
    public int compareTo(Object right) {
        final TimeSpan other = (TimeSpan)right;
        if (this.seconds==null) {
            if (other.seconds==null) {
				return compareFields(other);
            } else {
				return compareTotalSeconds(other);
            }
        } else {
            if (other.seconds==null) {
				return compareTotalSeconds(other);
            } else {
				return compareFields(other);
            }
        }
    }

	/**
	 * Lexicographic comparison is valid when millis and nanos share a sign, because |nanos| < 1 ms;
	 * otherwise exact totals are compared. In the seconds form millis and nanos are 0, so only
	 * seconds decide.
	 */
	private int compareFields(TimeSpan other) {
		if ((this.millis > 0 && this.nanos < 0) || (this.millis < 0 && this.nanos > 0)
				|| (other.millis > 0 && other.nanos < 0) || (other.millis < 0 && other.nanos > 0)) {
			return compareTotalSeconds(other);
		}
		if (this.millis > other.millis) return  1;
		if (this.millis < other.millis) return -1;
		if (this.nanos  > other.nanos ) return  1;
		if (this.nanos  < other.nanos ) return -1;
		if (seconds != null) {
			if (other.seconds != null) {
				return this.seconds.compareTo(other.seconds);
			} else {
				return this.seconds.signum(); // In this case 'other.seconds' is (0.0)
			}
		} else {
			if (other.seconds != null) {
				return -1 * other.seconds.signum(); // In this case 'this.seconds' is (0.0)
			} else {
				return 0; // both are zero 
			}
		}
	}

	/**
	 * BigDecimal.compareTo ignores scale, so 1.50 and 1.5 compare as equal.
	 */
	private int compareTotalSeconds(TimeSpan other) {
		return this.getTotalSecondsAsBigDecimal()
		    .compareTo(other.getTotalSecondsAsBigDecimal());
	}
    
    /**
     * If adding millis or nanos of the same sign would overflow, the operand is converted to
     * seconds and added to this value's exact total. Otherwise the parts are summed separately and
     * create renormalizes them.
     */
    public TimeSpan add(long aMillis, int aNanos, BigDecimal aSeconds) {
		if ((this.millis>0) && (aMillis>0)) {
			if (Long.MAX_VALUE - this.millis < aMillis) { // concerned about overflow
				BigDecimal tBig = BigDecimalSupport.makeDecimalFromScaledInteger(aMillis, 3);
				if (0 != aNanos) {
					tBig = BigDecimalSupport.addScaledInteger(tBig, aNanos, 9);
				}
				return new TimeSpan(0l, 0, this.getTotalSecondsAsBigDecimal().add(tBig));
			}
		} else if ((this.millis<0) && (aMillis<0)) {
			if (Long.MIN_VALUE - this.millis > aMillis) { // concerned about overflow
				BigDecimal tBig = BigDecimalSupport.makeDecimalFromScaledInteger(aMillis, 3);
				if (0 != aNanos) {
					tBig = BigDecimalSupport.addScaledInteger(tBig, aNanos, 9);
				}
				return new TimeSpan(0l, 0, this.getTotalSecondsAsBigDecimal().add(tBig));
			}
		}
		if ((this.nanos>0) && (aNanos>0)) {
			if (Integer.MAX_VALUE - this.nanos < aNanos) { // concerned about overflow
				BigDecimal tBig = BigDecimalSupport.makeDecimalFromScaledInteger(aNanos, 9);
				if (0l != aMillis) {
					tBig = BigDecimalSupport.addScaledInteger(tBig, aMillis, 3);
				}
				return new TimeSpan(0l, 0, this.getTotalSecondsAsBigDecimal().add(tBig));
			}
		} else if ((this.nanos<0) && (aNanos<0)) {
			if (Integer.MIN_VALUE - this.nanos > aNanos) { // concerned about overflow
				BigDecimal tBig = BigDecimalSupport.makeDecimalFromScaledInteger(aNanos, 9);
				if (0l != aMillis) {
					tBig = BigDecimalSupport.addScaledInteger(tBig, aMillis, 3);
				}
				return new TimeSpan(0l, 0, this.getTotalSecondsAsBigDecimal().add(tBig));
			}
		}
		// newNanos can reach ±1999998; create carries whole milliseconds out. For example, 700000
		// + 600000 becomes 1 ms plus 300000 nanos.
		long newMillis = this.millis + aMillis;
		int newNanos = this.nanos + aNanos;
		
		BigDecimal newSeconds;
		if (this.seconds != null) {
			if (aSeconds != null) {
				newSeconds = this.seconds.add(aSeconds);
			} else {
				newSeconds = this.seconds;
			}
		} else {
			if (aSeconds != null) {
				newSeconds = aSeconds;
			} else {
				newSeconds = null; // sum will be (0.0)
			}
		}
		
		return TimeSpan.create(newMillis, newNanos, newSeconds);
    }

	public TimeSpan add(final TimeSpan arg) {
		return this.add(arg.millis, arg.nanos, arg.seconds);
	}
    
    /**
     * Subtracts part by part, with a zero short-cut when the parts match. A millis or nanos
     * difference of opposite signs that would overflow is computed in the exact form instead.
     */
    public TimeSpan subtract(long aMillis, int aNanos, BigDecimal aSeconds) {
        long newMil;
        int newNano;
        if (this.millis==aMillis) {
            newMil = 0l;
        } else {
            if ((this.millis>=0) && (aMillis<0)) {
                if (Long.MAX_VALUE+aMillis < this.millis ) { // concerned about overflow
                    BigDecimal bignewmil = BigDecimalSupport.makeDecimalFromScaledInteger(aMillis, 3);
                    if (0 != aNanos) {
                        bignewmil = BigDecimalSupport.addScaledInteger(bignewmil, aNanos, 9);
                    }
                    final BigDecimal trimmed = BigDecimalSupport.trimTrailingZeros(this.getTotalSecondsAsBigDecimal().subtract(bignewmil));
                    if (trimmed.signum() != 0) {
                        return new TimeSpan(0l, 0, trimmed);
                    } else {
                        return new TimeSpan(0l, 0, null);
                    }
                }
            } else if ((this.millis<=0) && (aMillis>0)) {
                if (Long.MIN_VALUE+aMillis > this.millis ) { // concerned about overflow
                    BigDecimal bignewmil = BigDecimalSupport.makeDecimalFromScaledInteger(aMillis, 3);
                    if (0 != aNanos) {
                        bignewmil = BigDecimalSupport.addScaledInteger(bignewmil, aNanos, 9);
                    }
                    return new TimeSpan(0l, 0, BigDecimalSupport.trimTrailingZeros(this.getTotalSecondsAsBigDecimal().subtract(bignewmil)));
                }
            }
            newMil = this.millis-aMillis;
        }
        // Equal nanos give 0 directly; otherwise the difference may reach ±1999998 and is carried
        // into millis by create.
        if (this.nanos==aNanos) {
            newNano = 0;
        } else {
            if ((this.nanos>=0) && (aNanos<0)) {
                if (Integer.MAX_VALUE+aNanos < this.nanos ) { // concerned about overflow
                    BigDecimal bignewnan = BigDecimalSupport.makeDecimalFromScaledInteger(aMillis, 3);
                    if (0 != aNanos) {
                        bignewnan = BigDecimalSupport.addScaledInteger(bignewnan, aNanos, 9);
                    }
                    return new TimeSpan(0l, 0, BigDecimalSupport.trimTrailingZeros(this.getTotalSecondsAsBigDecimal().subtract(bignewnan)));
                }
            } else if ((this.nanos<=0) && (aNanos>0)) {
                if (Integer.MIN_VALUE+aNanos > this.nanos ) { // concerned about overflow
                    BigDecimal bignewnan = BigDecimalSupport.makeDecimalFromScaledInteger(aMillis, 3);
                    if (0 != aNanos) {
                        bignewnan = BigDecimalSupport.addScaledInteger(bignewnan, aNanos, 9);
                    }
                    return new TimeSpan(0l, 0, BigDecimalSupport.trimTrailingZeros(this.getTotalSecondsAsBigDecimal().subtract(bignewnan)));
                }
            }
            newNano = this.nanos-aNanos;
        }
        BigDecimal newsec;
        if (this.seconds!=null) {
            if (aSeconds!=null) {
                newsec = BigDecimalSupport.trimTrailingZeros(this.seconds.subtract(aSeconds));
            } else {
                newsec = this.seconds;
            }
        } else {
            if (aSeconds!=null) {
                // When only the argument has seconds, the result's seconds are simply their
                // negation.
                newsec = aSeconds.negate();
            } else {
                newsec = null; // difference will be (0.0)
            }
        }
		return TimeSpan.create(newMil, newNano, newsec);
    }

	public TimeSpan subtract(final TimeSpan arg) {
		return this.subtract(arg.millis, arg.nanos, arg.seconds);
	}
    
    /**
     * Debug form listing all three fields, such as "TimeSpan(millis=1500, nanos=0, seconds=null)".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("TimeSpan");
        buf.append("(");
        buf.append("millis"); buf.append("=");
        buf.append(this.millis);
        buf.append(", ");
        buf.append("nanos"); buf.append("=");
        buf.append(this.nanos);
        buf.append(", ");
        buf.append("seconds"); buf.append("=");
        buf.append(this.seconds);
        buf.append(")");
        return buf.toString(); 
    }

    /**
     * @param aNanos Range "[-999999 to +999999]"
     * @param aSeconds "decimal form (SS.S*)", or null
     */
    private TimeSpan(final long aMillis, final int aNanos, final BigDecimal aSeconds) {
        // Enforces the two-form invariant. Nanos must stay below one million in magnitude. A
        // non-null seconds value must be non-zero and have millis and nanos already folded into
        // it; zero is represented only by the compact form.
        if (java.lang.Math.abs(aNanos)>=1000000) {throw new IllegalArgumentException("nanos must be [-999999 to +999999]");}
        if (aSeconds!=null) {
            if (0l!=aMillis) {throw new IllegalArgumentException("millis must be absorbed into seconds");}
            if (0!=aNanos) {throw new IllegalArgumentException("nanos must be absorbed into seconds");}
            final int intsigm = aSeconds.signum();
            final boolean isZero = intsigm==0;
            if (!isZero) {
                this.millis = 0;
                this.nanos = 0;
                this.seconds = aSeconds;
            } else {
                throw new IllegalArgumentException("seconds must be null to represent zero");
            }
        } else {
            this.millis = aMillis;
            this.nanos = aNanos;
            this.seconds = null;
        }
    }
    
    /** A time span of the given number of milliseconds */
    public TimeSpan(long d) {
        this(
        	d, 
        	0, 
        	null
        );
    }
    
}

package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 * Holds an xs:duration as a signed month count plus a TimeSpan for days and smaller units. The
 * constructor rejects the two parts having opposite signs, so one sign describes the whole value.
 */
public class XsDuration extends AbstractXmlAtomicValue implements XmlAtomicValueSigned {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "duration");

	public static final int SECONDS_PER_MINUTE = 60;
	public static final int MINUTES_PER_HOUR = 60;
	public static final int HOURS_PER_DAY = 24;
	public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;

	public static final int MONTHS_PER_YEAR = 12;

	private static final long longSecondsPerMinute = 60L;
	private static final long longMinutesPerHour = 60L;
	private static final long longHoursPerDay = 24L;
	private static final long longSecondsPerDay = 86400L;
	// Minimum and maximum cumulative number of days at the end of each month of a year.
	private final static int[] minCumulativeMonthDays =
		{28, 59, 89, 120, 150, 181, 212, 242, 273, 303, 334, 365};
	private final static int[] maxCumulativeMonthDays =
		{31, 62, 92, 123, 153, 184, 215, 245, 276, 306, 337, 366};

	/**
	 * Java division truncates toward zero, so -14 months gives -1 here and -2 from getMonths.
	 */
	public int getYears() {
		return m_months / MONTHS_PER_YEAR;
	}

	public int getMonths() {
		return m_months % MONTHS_PER_YEAR;
	}

	/**
	 * Works on the magnitude and then restores the sign, so partial days truncate toward zero: -36
	 * hours gives -1, not -2.
	 */
	public int getDays() {
		boolean isNegative = signum() < 0;
		TimeSpan span = isNegative?m_timeSpan.negate():m_timeSpan;
		long days = span.getTotalSecondsAsLong() / longSecondsPerMinute / longMinutesPerHour / longHoursPerDay;
		return (int) (isNegative?-days:days);
	}

	public int getHours() {
		boolean isNegative = signum() < 0;
		TimeSpan span = isNegative?m_timeSpan.negate():m_timeSpan;
		long nTotalHours = span.getTotalSecondsAsLong() / longSecondsPerMinute / longMinutesPerHour;
		// Hours left after whole days are removed, e.g. 50 total hours gives 2.
		long nHours = nTotalHours - nTotalHours/longHoursPerDay * longHoursPerDay;
		return (int) (isNegative?-nHours:nHours);
	}

	public int getMinutes() {
		boolean isNegative = signum() < 0;
		TimeSpan span = isNegative?m_timeSpan.negate():m_timeSpan;
		long nTotalMinutes = span.getTotalSecondsAsLong() / longSecondsPerMinute;
		long nMinutes = nTotalMinutes - nTotalMinutes/longMinutesPerHour * longMinutesPerHour;
		return (int) (isNegative?-nMinutes:nMinutes);
	}

	public BigDecimal getSeconds() {
		boolean isNegative = signum() < 0;
		BigDecimal tts = isNegative?m_timeSpan.getTotalSecondsAsBigDecimal().negate():
										                       m_timeSpan.getTotalSecondsAsBigDecimal();
		long totalSeconds = tts.longValue();
		// Keeps the fraction, e.g. 125.5 total seconds gives 5.5.
		BigDecimal dSeconds = tts.subtract(BigDecimal.valueOf(totalSeconds)).add(
				BigDecimal.valueOf(totalSeconds - totalSeconds/longSecondsPerMinute * longSecondsPerMinute));
		return isNegative?dSeconds.negate():dSeconds;
	}

	public int getTotalMonths() {
		return m_months;
	}


    /**
     * Return the time portion of this duration value.  The time portion
     * enapsulates any days, hours, minutes or seconds.
     */
	TimeSpan getTimeSpan() {
		return m_timeSpan;
	}

    /**
     * Return the value of this duration expressed in seconds, as a BigDecimal.
     * @return the value of this duration expressed in seconds
     */
	public BigDecimal getTotalSeconds() {
		return m_timeSpan.getTotalSecondsAsBigDecimal();
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof XsDuration) {
			XsDuration that = (XsDuration) o;
			// Months are stored as one total, so P1Y and P12M compare equal here.
			return this.m_months == that.m_months && this.m_timeSpan.equals(that.m_timeSpan);
		}
		return false;
	}

    /**
     * Throws ClassCastException for a non-XsDuration argument. When both the month and time
     * differences are nonzero and of opposite sign, the result is settled by day ranges in
     * compareMonthsToSpan, which may throw.
     */
    public int compareTo(Object ths) throws UnsupportedOperationException {
    	XsDuration that = (XsDuration)ths;
    	int monthComp = this.m_months - that.m_months;
    	int tsComp = this.m_timeSpan.compareTo(that.m_timeSpan);

    	if (monthComp == 0) {
    		return tsComp;
    	}
    	if (tsComp == 0) {
    		return monthComp;
    	}

    	if (monthComp*tsComp > 0) return tsComp;  // Same sign

    	return compareMonthsToSpan(monthComp,
    			this.m_timeSpan.subtract(that.m_timeSpan));
    }

    /**
     * Compare a (signed) count of months to a duration expressed as a TimeSpan value.
     *
     * @param nMonths signed number of months (year-month component of the mixed duration)
     * @param ts TimeSpan represenationg the rest of the duration (day, hour, minutes, seconds
     * @return -1 if duration with ts component < duration with nMonths
     *         +1 if duration with ts component > duration with nMonths
     * @throws UnsupportedOperationException if the duration (ts,nMonths) is unordered
     */
	private static int compareMonthsToSpan(int nMonths, TimeSpan ts)
			throws UnsupportedOperationException {
		int sign = ts.signum();  // +1 duration represented by TimeSpan value is positive
		// Partial days are dropped by truncation.
		int nDays = (int) (ts.getTotalSecondsAsLong() / 86400L);
		if (nMonths < 0) {
			nMonths = -nMonths;
		}
		else {
			// After this, nMonths is positive and nDays is the span measured in the direction
			// opposite to the months.
			nDays = -nDays;
		}

		// Compute number of years from nMonths, and the remainder as 0-based month in year.
		int nYears = (nMonths-1)/12;
		int nMonthsRem = (nMonths+11)%12;

		// Get the number of "extra" leap days for the full number of years
		// in nMonths/12; the upper bound allows for one more.
		int nAdjustment = 97 * nYears/400;
		int nMaxAdjustment = nAdjustment > 0 ? nAdjustment + 1 : nAdjustment;

		int nMinDaysPerMonth = 365*nYears + minCumulativeMonthDays[nMonthsRem] + nAdjustment;
		int nMaxDaysPerMonth = 365*nYears + maxCumulativeMonthDays[nMonthsRem] + nMaxAdjustment;


		if (nDays < nMinDaysPerMonth) {
			return -sign;
		}
		if (nDays > nMaxDaysPerMonth) {
			return sign;
		}

		throw new UnsupportedOperationException(nMonths + " months vs. " + nDays + " days");
	}

	public XmlAtomicValue abs() {
		if (signum() >= 0) return this;
		return this.negate();
	}

	/**
	 * The months sign is enough when it is nonzero because the constructor keeps both parts on the
	 * same sign.
	 */
	public int signum() {
		int retval = 0;
		if (m_months > 0) {
			retval = 1;
		}
		else if (m_months < 0) {
			retval = -1;
		}
		else if (m_timeSpan != null) {
			retval = m_timeSpan.signum();
		}
		return retval;
	}

	public String getSerializedForm(SerializationContext context) {
		return castAsString();
	}

	public String getLegacySerializedForm(SerializationContext context) {
		return castAsString();
	}

	/**
	 * Prints one leading '-' and then the magnitudes of each part.
	 */
	public String castAsString() {
		boolean isEmptyPrinted = false;
		boolean isNegative = (signum() < 0);
		StringBuffer sb = new StringBuffer();
		int nMonths;

		if (isNegative) {
			//Emit the negative sign.
			nMonths = m_months * -1;
			sb.append('-');
		}
		else {
			nMonths = m_months;
		}
		int years = nMonths / MONTHS_PER_YEAR;
		int months = nMonths - (years * MONTHS_PER_YEAR);
		//emit the "period" duration indicator.
		sb.append('P');
		int nEmitted = 0;
		if (hasYearMonth()) {

			if (years > 0) {
				sb.append(years);
				sb.append('Y');
				nEmitted++;
			}

			if (months > 0) {
				sb.append(months);
				sb.append('M');
				nEmitted++;
			}

			// A zero duration is written "P0M" because at least one component must appear.
			if (!hasTime() && nEmitted == 0) {
				//A zero duration is written as "P0M".
				sb.append('0');
				sb.append('M');
			}
		}
		if (hasTime()) {
			TimeSpan ts = isNegative?m_timeSpan.negate():m_timeSpan;
			// Worked case: 90061.5 seconds is 1501 minutes plus 1.5 seconds, giving 1 day, 1 hour
			// and 1 minute, so "P1DT1H1M1.5S".
			long ttlMinutes = ts.getTotalSecondsAsLong() / 60;
			//Keep only the seconds within the last minute.
			ts = ts.subtract(ttlMinutes*60*1000, 0, null);
			long ttlHours = ttlMinutes / 60;
			long leftOverMinutes = ttlMinutes - (ttlHours * 60);

			long ttlDays = ttlHours / 24;
			long leftOverHours = ttlHours - (ttlDays * 24);

			isEmptyPrinted = ts.signum() == 0;

			if (ttlDays != 0) {
				sb.append(Long.toString(ttlDays)).append('D');
				nEmitted++;
				// Returning here avoids a trailing 'T' with no time components after it.
				if (leftOverHours == 0 && leftOverMinutes == 0 && isEmptyPrinted) {
					//Whole days only, no time part needed.
					return sb.toString();
				}
			}

			sb.append('T');

			if (leftOverHours != 0) {
				sb.append(Long.toString(leftOverHours)).append('H');
				nEmitted++;
			}
			if (leftOverMinutes != 0) {
				sb.append(Long.toString(leftOverMinutes)).append('M');
				nEmitted++;
			}
			if (!isEmptyPrinted) {
				sb.append(ts.getTotalSecondsAsString());
				sb.append('S');
				nEmitted++;
			}
			// Writes "0S" so that the 'T' already appended is never left without a component.
			if (nEmitted == 0) {
				sb.append('0');
				sb.append('S');
			}
		}


		return sb.toString();
	}


	/**
	 * Not supported for durations.
	 * @param context the namespace prefix resolver context
	 * @return always <code>null</code>
	 */
	public String getSerializedForm(NamespaceToPrefixResolver context) {
		return null;
	}

    /**
     * Accepts an optional leading '-', then 'P', then date components up to 'T' and time
     * components after it. "P" and "PT" alone are rejected because an empty section throws.
     * Returns a day-time or year-month subtype when only one part is present.
     */
    static public XsDuration compile_strict(String srcval) throws XmlAtomicValueParseException {
        // The components must occur in descending order of magnitude and cannot be repeated.
        // Null items must be tolerated: e.g. P1M, PT1M are legal.

		int skip = 0;
    	boolean isNegative = false;
        if (skip < srcval.length()  &&  srcval.charAt(skip) == '-') {
        	isNegative = true;
            ++skip;
        }

        if (skip >= srcval.length()  ||  srcval.charAt(skip) != 'P')
            throw new XmlAtomicValueParseException(
            		srcval, NAME, new IllegalArgumentException("Durations must start with 'P'"));
        ++skip;

        int tsp = srcval.indexOf('T', skip);
        // Slots follow the alphabet order passed to parseDurationComponents (Y, M, D and H, M, S);
        // -1 marks a component that did not appear.
        int[] MDY = {-1,-1,-1};
        int[] HmS = {-1,-1,-1};
        TimeSpan[] seconds = {null};

        if (tsp != skip)
        	parseDurationComponents(srcval, skip, tsp > 0? tsp : srcval.length(), "YMD", MDY, null);
        if (tsp >= 0)
        	parseDurationComponents(srcval, tsp+1, srcval.length(), "HMS", HmS, seconds);

        TimeSpan ts;

        // seconds[0] is set only when the seconds had a fraction; otherwise whole seconds sit in
        // HmS[2].
        if (seconds[0] == null) {
        	ts = HmS[2] < 0? null : new TimeSpan(HmS[2]*1000L);
        }
        else ts = seconds[0];

        if (MDY[0] < 0 && MDY[1] < 0) {
        	int day = MDY[2] < 0? 0 : MDY[2];
        	int hour = HmS[0] < 0? 0 : HmS[0];
        	int min = HmS[1] < 0? 0 : HmS[1];
        	if (ts != null && isNegative)
        		ts = ts.negate();
        	if (isNegative)
        		return new XsDayTimeDuration(-day, -hour, -min, ts);
        	else
        		return new XsDayTimeDuration(day, hour, min, ts);
        }

        if (MDY[2] < 0 && HmS[0] < 0 && HmS[1] < 0 && ts == null) {
        	int year = MDY[0] < 0? 0 : MDY[0];
        	int month = MDY[1] < 0? 0 : MDY[1];
        	if (isNegative)
        		return new XsYearMonthDuration(-year, -month);
        	else
        		return new XsYearMonthDuration(year, month);
        }

    	clampNegativesToZero(MDY);
    	clampNegativesToZero(HmS);

    	int months = (MDY[0]*12) + MDY[1];
    	long day = MDY[2];
    	int hour = HmS[0];
    	int minute = HmS[1];

    	// Holds seconds; the *1000 below converts them to milliseconds.
    	long ms = (day*longSecondsPerDay) + (hour*3600) + (minute*60);
    	if (ms != 0) {
    		if (ts != null)
    			ts = ts.add(ms*1000, 0, null);
    		else
    			ts = new TimeSpan(ms*1000);
    	}
    	if (isNegative) {
    		return new XsDuration(-months, ts==null?null:ts.negate());
    	}
    	else {
    		return new XsDuration(months, ts);
    	}
    }

    /**
     * A lenient parser that locates each designator with indexOf. The sign may only be the first
     * character. 'Y' and 'D' after 'T' are rejected, while an 'M' after 'T' is read as minutes. A
     * string with no designators at all, such as "P", yields a zero XsDuration.
     */
    static public XsDuration compile(String srcval)
		throws XmlAtomicValueParseException {
    	if (srcval == null) {
    		throw new IllegalArgumentException("srcval cannot be null");
    	}
    	if (srcval.length() == 0) {
    		throw new XmlAtomicValueParseException(
    				srcval, NAME, new IllegalArgumentException());
    	}

    	boolean isNegative = false;
    	int i = 0;
    	int yearNum = 0;
    	int monthNum = 0;
    	long dayNum = 0L;
    	long hourNum = 0L;
    	long minNum = 0L;
    	BigDecimal secNum;
    	int idx = srcval.indexOf('-', i);
    	if (idx == i) {
    		//Negative!
    		isNegative = true;
    		++i;
    	}
    	else if (idx >= 0) {
    		throw new XmlAtomicValueParseException(
    				srcval, NAME, new IllegalArgumentException(
							"optional minus sign must precede duration"));
    	}
    	idx = srcval.indexOf('P', i);
    	if (idx != i) {
    		throw new XmlAtomicValueParseException(
    				srcval, NAME, new IllegalArgumentException(
    						"must start with 'P' (period)"));
    	}
    	i = idx + 1;
    	int timeidx = srcval.indexOf('T', i);
    	int yearidx = srcval.indexOf('Y', i);
    	if (yearidx >= 0) {
    		if (timeidx < 0 || yearidx < timeidx) {
    			try {
    				// The number is the text between the current position and the designator, e.g.
    				// "1" in "P1Y2M".
    				yearNum = Integer.parseInt(srcval.substring(i, yearidx));
    				i = yearidx + 1;
    			}
    			catch (NumberFormatException nfe) {
    				throw new XmlAtomicValueParseException(
    						srcval, XsYearMonthDuration.NAME, nfe);
    			}
    		}
    		else {
    			throw new XmlAtomicValueParseException(
    					srcval, XsYearMonthDuration.NAME,
    					new IllegalArgumentException(
    					"'Y' designator cannot be in the time area"));
    		}
    	}
    	int monthidx = srcval.indexOf('M', i);
    	if (monthidx >= 0) {
    		//We found a month.
    		if (timeidx < 0 || monthidx < timeidx) {
    			try {
    				monthNum = Integer.parseInt(
    						srcval.substring(i, monthidx));
    				i = monthidx+1;
    			}
    			catch (NumberFormatException nfe) {
    				throw new XmlAtomicValueParseException(
    						srcval, XsYearMonthDuration.NAME, nfe);
    			}
    		}
    		else {
    			//We've found a 'M' which is reserved for minutes in the time
    			//part of this duration, so leave it for the time part below.
    			monthidx = -1;
    		}
    	}
    	int dayidx = srcval.indexOf('D', i);
    	if (dayidx >= 0) {
    		if (timeidx < 0 || dayidx < timeidx) {
    			try {
    				dayNum = Long.parseLong(srcval.substring(i, dayidx));
    				i = dayidx + 1;
    			}
    			catch (NumberFormatException nfe) {
    				throw new XmlAtomicValueParseException(
    						srcval, XsDayTimeDuration.NAME, nfe);
    			}
    		}
    		else {
    			throw new XmlAtomicValueParseException(
    					srcval, XsDayTimeDuration.NAME,
    					new IllegalArgumentException("'D' designator cannot be in the time area"));
    		}
    	}
    	if (timeidx >= 0) {
    		//We have a time part of the duration so set the
    		//index i to start searching from *after* the 'T' character.
    		i = timeidx + 1;
    	}
    	int houridx = srcval.indexOf('H', i);
    	if (houridx >= 0) {
    		try {
    			hourNum = Long.parseLong(srcval.substring(i, houridx));
    			i = houridx + 1;
    		}
    		catch (NumberFormatException nfe) {
    			throw new XmlAtomicValueParseException(
    					srcval, XsDayTimeDuration.NAME, nfe);
    		}
    	}
    	int minidx = srcval.indexOf('M', i);
    	if (minidx >= 0) {
    		try {
    			minNum = Long.parseLong(srcval.substring(i, minidx));
    			i = minidx + 1;
    		}
    		catch (NumberFormatException nfe) {
    			throw new XmlAtomicValueParseException(
    					srcval, XsDayTimeDuration.NAME, nfe);
    		}
    	}

    	int endidx = srcval.indexOf('S', i);
    	try {
    		if (endidx >= 0)
				secNum = new BigDecimal(srcval.substring(i, endidx));
    		else
				secNum = BigDecimal.valueOf(0);
		}
    	catch (RuntimeException e) {
    		throw new XmlAtomicValueParseException(
    				srcval, XsDayTimeDuration.NAME, e);
		}

    	// monthidx was reset to -1 when its 'M' was actually minutes, so it does not count as a
    	// year-month part.
    	boolean hasYearMonthPart = yearidx >= 0 || monthidx >= 0;
		boolean hasTimePart =
			dayidx >= 0 || houridx >= 0 || minidx >= 0 || endidx >= 0;
		if (hasYearMonthPart) {
			if (hasTimePart) {
				BigDecimal seconds = seconds(isNegative, dayNum, hourNum, minNum, secNum);
				return new XsDuration(months(isNegative, yearNum, monthNum), seconds);
			}
			return new XsYearMonthDuration(months(isNegative, yearNum, monthNum));
		}
		else if (hasTimePart) {
			BigDecimal seconds = seconds(isNegative, dayNum, hourNum, minNum, secNum);
			// The whole time value is passed as seconds, so the day, hour and minute arguments are
			// zero.
			return new XsDayTimeDuration(
					0, 0, 0,
					seconds);
		}
		else {
			//One of these must be 0
			BigDecimal seconds = seconds(isNegative, dayNum, hourNum, minNum, secNum);
			return new XsDuration(
				months(
						isNegative, yearNum, monthNum),
						seconds);
		}
    }

	private static void clampNegativesToZero(int[] values)
	{
		for (int i = 0; i < values.length; ++i)
		{
			if (values[i] < 0)
			{
				values[i] = 0;
			}
		}
	}

    /**
     * Each designator is searched for from just after the previous one, so designators must be in
     * alphabet order and may not repeat, e.g. "P1D1Y" throws on 'Y'. Values are written into
     * components at the designator's alphabet index.
     */
    static private void parseDurationComponents(
    		String srcval, int i, int endIndex,
    		String alphabet,
    		int[] components, TimeSpan[] seconds)
		throws XmlAtomicValueParseException {

        int termObligation = 0;

    	if (i >= endIndex)
            throw new XmlAtomicValueParseException(
            		srcval, NAME, new Exception("Empty string can't be parsed as a number"));

        do {
        	char ch;
        	int num = -1;
        	int digit_start = i;

        	do {
            	ch = srcval.charAt(i);
        		if (ch > '9' || ch < '0')
        			break;
        		if (num < 0) num = 0;
        		num = num * 10 + (ch - '0');
        		++i;
        	} while (i < endIndex);

    		if (i < endIndex  &&  ch == '.') {
        		if (seconds == null)
        			throw new XmlAtomicValueParseException(
        					srcval, NAME, new Exception("decimals only in the time component for seconds"));

        		// Up to three fraction digits are folded into num as milliseconds, e.g. "1.5"
        		// becomes 15 and is then scaled to 1500.
        		int decimalAdjustment = 3;  // Don't invent more than millisecond fractions
        		boolean noTruncDecimal = true;

        		for (++i; i < endIndex; ++i) {
        			ch = srcval.charAt(i);
        			if (ch > '9' || ch < '0') break;
                	if (decimalAdjustment-- > 0)
                		num = num * 10 + (ch - '0');
                	else
                		noTruncDecimal = false;
        		}

        		// A fraction may only be followed by the last designator of the alphabet, which is
        		// 'S' for the time part.
        		if (i >= endIndex  ||  alphabet.indexOf(srcval.charAt(i), termObligation) + 1 != alphabet.length())
        			throw new XmlAtomicValueParseException(srcval, NAME);

        		// Can only optimize to long arithmetic if we have not detected fractions of a millisecond
        		if (noTruncDecimal) {
        			// Account for decimal accuracy
        			for (; decimalAdjustment-- > 0; )
        				num *= 10;
        			seconds[0] = new TimeSpan(num);
        		}
        		else {
        			// Recreate seconds with BigDecimal, keeping full precision
        			BigDecimal bigseconds = new BigDecimal(srcval.substring(digit_start,i));
        			seconds[0] = TimeSpan.create(0, 0, bigseconds);
        		}
        	}

        	// Digits at the end of the string with no designator after them.
        	if (i >= srcval.length()) {
        		throw new XmlAtomicValueParseException(srcval, NAME);
        	}
        	char kind = srcval.charAt(i++);
        	termObligation = alphabet.indexOf(kind, termObligation);
        	if (termObligation < 0) {
        		throw new XmlAtomicValueParseException(
        				srcval, NAME, new Exception(
        						"Unexpected character '"+kind+"' at offset "+(i-1)));
        	}
        	// A designator with no digits before it, e.g. "PD".
        	if (num < 0) {
        		throw new XmlAtomicValueParseException(
        				srcval, NAME, new Exception(
        						"Empty string for kind '"+kind+"' at offset "+(i-1)));
        	}

    		components[termObligation++] = num;
        } while (i < endIndex);

    	if (termObligation < 0) {
    		throw new XmlAtomicValueParseException(
    				srcval, NAME, new Exception("premature end; duration kind expected"));
    	}
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        return EmptyXmlTypedValue.getInstance();
    }

    public boolean containsNewLineChar() {
        return false;
    }

    public boolean isWhitespace() {
        return false;
    }

    public XmlUberType getUberType() {
        return UT.DURATION;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * See if the typeName provided is one of the "parents" of this type.
     * @param typeName The expanded name to check.
     * @return <code>true</code> if the expanded name is the same as the type of
     * this object.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        return typeName.equals(NAME);
    }

    /**
     * Check to see if the simpyType is an unknown type
     *
     * @return <code>true</code> if the simpleTyoe is unknown
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * A zero value returns itself. Otherwise the result is a day-time or year-month subtype when
     * the other part is zero.
     */
    public XsDuration negate() {
    	if (m_months == 0) {
    		if (m_timeSpan.signum() == 0) return this;
    		return new XsDayTimeDuration(m_timeSpan.negate());
    	}
    	else if (m_timeSpan.signum() == 0) {
    		return new XsYearMonthDuration(- m_months);
    	}
    	else {
    		return new XsDuration(m_months * -1, m_timeSpan.negate());
    	}
    }

	/**
	 * Convert a set of time units to a single value in seconds.
	 *
	 * @param negative if true then the resulting value will be negative
	 * @param days unsigned
	 * @param hours unsigned
	 * @param minutes unsigned
	 * @param seconds unsigned
	 * @return the time expressed in seconds
	 */
	protected static BigDecimal seconds(
			boolean negative, long days, long hours, long minutes,
			BigDecimal seconds) {
		// Worked case: 1 day, 2 hours and 3 minutes gives ((1*24+2)*60+3)*60 = 93780 seconds,
		// before the seconds argument is added.
		BigDecimal secondVal =
			BigDecimal.valueOf(((((days*longHoursPerDay)+hours)*longMinutesPerHour)+minutes)*longSecondsPerMinute);
		secondVal = secondVal.add(seconds);
		if (negative)
			return secondVal.negate();
		return secondVal;
	}

	public XsDuration castAsDuration() throws XmlAtomicValueCastException {
		return this;
	}

	/**
	 * Keeps only the months; the time part is dropped.
	 */
	public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
		return new XsYearMonthDuration(m_months);
	}

	/**
	 * Keeps only the time part; the months are dropped.
	 */
	public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
		return XsDayTimeDuration.fromTimeSpan(m_timeSpan);
	}

	/**
	 * Helper to convert the various measures of months into a single value in months.
	 *
	 * @param negative if true then the resulting value will be negative
	 * @param years unsigned
	 * @param months unsigned
	 * @return the time expressed in months
	 */
	protected static int months(boolean negative, int years, int months) {
		int total = (years * MONTHS_PER_YEAR) + months;
		if (negative) {
			return total * -1;
		}
		return total;
	}

    protected boolean hasYearMonth() {
        return true;
    }

    protected boolean hasTime() {
        return m_timeSpan.signum() != 0;
    }

    protected final int m_months;

    protected final TimeSpan m_timeSpan;

    /**
     * Uses the same two fields as equals, so equal values hash alike.
     */
    public int hashCode() {
        return m_months ^ m_timeSpan.hashCode();
    }

    public XsDuration(final int months, BigDecimal seconds) {
    	this(months, TimeSpan.create(0, 0, seconds));
    }

    public XsDuration(final int months, final int seconds) {
    	// TimeSpan is created from milliseconds, hence seconds*1000L.
    	this(months, TimeSpan.create(seconds*1000L, 0, null));
    }

    protected XsDuration(final int months, TimeSpan span) {
    	if (span != null) {
    		// A zero part on either side passes, so either part alone may carry the sign.
    		if (months * span.signum() < 0)
    			throw new IllegalArgumentException("Months ("+ months +") and"
										+" time span ("+ span +") must have same sign");
    	}
    	else {
    		// A null span is stored as zero, so m_timeSpan is never null after construction.
    		span = TimeSpan.ZERO;
    	}
    	m_months = months;
    	m_timeSpan = span;
    }
}

package com.tibco.xml.data.primitive.values;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A collection of related XML schema atomic types, all of which represent
 * date and/or time properties in a Gregorian calendar.
 * This class also provides formatting methods that convert a
 * {@link com.tibco.xml.data.primitive.values.XmlGregorianComponents} value
 * to a string that is in a particular "lexical format".
 * Instances of this class define the set of acceptable kinds of lexical format
 * for the various XML schema "(gYear|gMonth|gDay|...)[Month|Day][Time].Tz" data types.
 *  
 */
class XsGregorianFormat implements Serializable {
	//-----------------------------------------------------------------------
	// The kinds of XML schema atomic types that have a gregorian lexical format:
	
	public static final XsGregorianFormat gYearMonth = new XsGregorianFormat("gYearMonth", true,  true,  false, false);  //$NON-NLS-1$
	/**
	 * Ordinals come from declaration order (gYearMonth is 0, time is 7), so new or moved constants
	 * must keep the VALUES array in the same order.
	 */
	public static final XsGregorianFormat gYear      = new XsGregorianFormat("gYear",      true,  false, false, false);  //$NON-NLS-1$
	public static final XsGregorianFormat gMonthDay  = new XsGregorianFormat("gMonthDay",  false, true,  true,  false);  //$NON-NLS-1$
	public static final XsGregorianFormat gDay       = new XsGregorianFormat("gDay",       false, false, true,  false);  //$NON-NLS-1$
	public static final XsGregorianFormat gMonth     = new XsGregorianFormat("gMonth",     false, true,  false, false);  //$NON-NLS-1$
	public static final XsGregorianFormat dateTime   = new XsGregorianFormat("dateTime",   true,  true,  true,  true);   //$NON-NLS-1$
	public static final XsGregorianFormat date       = new XsGregorianFormat("date",       true,  true,  true,  false);  //$NON-NLS-1$
	/**
	 * Each flag set names the fields written, in the order year, month, day, time; only dateTime
	 * writes all four.
	 */
	public static final XsGregorianFormat time       = new XsGregorianFormat("time",       false, false, false, true);   //$NON-NLS-1$

	//-----------------------------------------------------------------------
	// The tokens used to render gregorian calendar values in a string:

	/** {@value} */
	private static final String PREFIX         = "--";     //$NON-NLS-1$
    /** {@value} */
    private static final String DATE_SEPARATOR = "-";  //$NON-NLS-1$
    /** {@value} */
	private static final String DAY_SEPARATOR  = "-";  //$NON-NLS-1$
	/** {@value} */
	private static final String TIME_SEPARATOR     = ":";  //$NON-NLS-1$
    /** {@value} */
    private static final String DATE_TIME_SEPARATOR = "T"; //$NON-NLS-1$

	//-----------------------------------------------------------------------
	// The minimum field widths used to render gregorian calendar values in a string:

    private static final int YEAR_WIDTH        = 4;
	/**
	 * These are minimum widths, never maximums: month 8 renders "08", and a year of 12345 stays
	 * five digits.
	 */
	private static final int MONTH_WIDTH       = 2;
	private static final int DAY_WIDTH         = 2;

	//-----------------------------------------------------------------------
    public String toString() { return typeName; }

	/**
	 * typeName is only used for toString; rendering depends solely on the four flags.
	 */
	private final String  typeName;
    private final boolean hasYear;
    private final boolean hasMonth;
    private final boolean hasDay;
    private final boolean hasTime;

	//-----------------------------------------------------------------------
	/**
	 * Render a specified point in time
	 * using this object's corresponding lexical format.
	 * <p>
	 * Example:
	 * if this object is an instance that relates to the real-world lexical format,
	 * {@code XsGregorianFormat.gMonthDay},
	 * which matches the {@code "--[MM]-[DD]timezone"} regular expression
	 * of some XML Schema Data Type: <code>gMonthDay</code>,
	 * then it may return a string like {@code "--08-23Z"}.
	 * <p>
	 * This method works by concatenating:
	 * <ol>
	 *   <li> a finite set of strings to represent this object's date/time type
	 *        (some of which depend on this object's type), then
	 *   <li> a finite set of formatted numeric fields whose width or alignment
	 *        depend on this object's date/time type, then
     *   <li> a string representation of time zone information.
	 * </ol>
	 * The string that is returned should be valid within this object's corresponding XML Schema Data Type
	 * (assuming that {@code components} is valid within Gregorian calendar space).
	 * 
	 * @return a non-empty lexical representation of this object's state.
	 */
	public String format(XmlGregorianComponents components, XsDayTimeDuration zoneOffset) {
        // For gMonthDay with month 8, day 23 and a zero offset the result is "--08-23" followed by
        // the zone text, e.g. "--08-23Z" as in the example above.
        final StringBuffer buffer = new StringBuffer();

		// With a year, fields are appended in nesting order, giving "YYYY", "YYYY-MM",
		// "YYYY-MM-DD" or "YYYY-MM-DDThh:mm:ss"; each inner field is written only when the outer
		// one was.
		if (this.hasYear) {
            appendPadded(components.getYear(), YEAR_WIDTH, buffer);
            
            if (this.hasMonth) {
                buffer.append(DATE_SEPARATOR);
                appendPadded(components.getMonth(), MONTH_WIDTH, buffer);
                if (this.hasDay) {
                    buffer.append(DATE_SEPARATOR);
                    appendPadded(components.getDayOfMonth(), DAY_WIDTH, buffer);
                    if (this.hasTime) {
                        buffer.append(DATE_TIME_SEPARATOR);
                        appendTime(components, buffer);
                    }
                }
                
            } else if(this.hasDay) {
                // A year and day without a month has no lexical form; no constant declares that
                // combination.
                throw new RuntimeException();
            }

        } else if (this.hasMonth) {
            // Formats without a year start with "--" in place of the year, as in "--08" or
            // "--08-23".
            buffer.append(PREFIX);
            appendPadded(components.getMonth(), MONTH_WIDTH, buffer);
            if (this.hasDay) {
                buffer.append(DATE_SEPARATOR);
                appendPadded(components.getDayOfMonth(), DAY_WIDTH, buffer);
            }
            
        } else if (this.hasDay) {
            // A lone day renders as "---DD": the prefix plus the day separator.
            buffer.append(PREFIX);
            buffer.append(DAY_SEPARATOR);
            appendPadded(components.getDayOfMonth(), DAY_WIDTH, buffer);

		} else if ( ! this.hasTime) {
            // Every constant sets at least one flag, so this branch is unreachable for the
            // declared instances.
            throw new RuntimeException();

		} else {
            appendTime(components, buffer);

		}

		// Append an optional timezone value.
		if (zoneOffset != null) {
			// A null offset means no timezone, and nothing is appended.
			buffer.append(TimeZoneSupport.toString(zoneOffset, true));
		}

		return buffer.toString();
	}

	/**
	 * Render a specified time
	 * using hh:mm:ss[.ssssss] notation, as defined in ISO 8601.
	 */
    private static StringBuffer appendTime(XmlGregorianComponents components, StringBuffer buffer) {
		// Hours and minutes are always two digits; the seconds are split below so a fraction can
		// follow the padded whole part.
		appendPadded(components.getHourOfDay(), 2, buffer);
        buffer.append(TIME_SEPARATOR);
        appendPadded(components.getMinutes(), 2, buffer);
        buffer.append(TIME_SEPARATOR);

        // intValue drops the fraction, so 5.25 seconds gives 5 and a fraction of 0.25, rendered
        // "05.25".
        int seconds = components.getSeconds().intValue();
        final BigDecimal fractionalSeconds = components.getSeconds().subtract(BigDecimal.valueOf(seconds));
        appendPadded(seconds, 2, buffer);
        // A zero fraction adds no decimal point. Trailing zeros from the value's scale are kept:
        // 5.250 renders "05.250".
        if (fractionalSeconds.signum() > 0) {
            final String fractionalSecondsText = fractionalSeconds.toPlainString();
            // The fraction text looks like "0.25"; copying from the '.' drops the leading zero and
            // leaves ".25".
            final int fractionPos = fractionalSecondsText.indexOf('.');    // '.' is localization-insensitive here.
            buffer.append(fractionalSecondsText.substring(fractionPos));
        }
		return buffer;
	}

	/**
	 * Render the specified number in decimal,
	 * padded by zeros, to create a final string
	 * whose length is at least {@code minLength} characters.
	 */
	private static StringBuffer appendPadded(int number, int minLength, StringBuffer into) {
		String text;
		// The sign comes before the padding, so only digits count toward minLength: -7 at width 2
		// gives "-07", and year -45 gives "-0045".
		if (number < 0) {
			into.append('-');
			text = Integer.toString(- number);
		} else {
			text = Integer.toString(number);
		}

		for (int i = minLength - text.length(); i > 0; --i) {
			into.append('0');
		}
		into.append(text);

		return into;
	}
    //-----------------------------------------------------------------------
    // Singleton
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    public final int hashCode() {
        return super.hashCode();
    }

    private final int ordinal;
    private static int instanceCount = 0;
    /**
     * Deserialization hands back the shared constant with the same ordinal, keeping the
     * identity-based equals below valid.
     */
    Object readResolve() throws ObjectStreamException {
        return VALUES[ordinal];
    }
    /**
     * This must be declared after the constants, or it would be filled with nulls when the class
     * initializes.
     */
    private static final XsGregorianFormat[] VALUES = {
        gYearMonth, gYear, gMonthDay, gDay, gMonth, dateTime, date, time
    };

    private XsGregorianFormat(String typeName, boolean hasYear, boolean hasMonth, boolean hasDay, boolean hasTime) {
        this.typeName = typeName;
        this.hasYear = hasYear; this.hasMonth = hasMonth; this.hasDay = hasDay; this.hasTime = hasTime;
        this.ordinal  = instanceCount ++;
    }
}

/*
 * Parses, validates and holds an XML Schema gMonthDay value: a month, a day of month and an
 * optional timezone offset, which the XsGregorian base keeps as m_offset. compile checks the
 * "--MM-DD" shape and passes the numbers to create. create checks the month, the day, the offset
 * when present and then the month and day together before it builds the instance; the public
 * constructors and newGregorian skip every check. Serialization and string casting all go through
 * XsGregorianFormat.gMonthDay, and equals and hashCode use the month, the day and the offset
 * together.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 * A class to represent an immutable XML Schema gMonthDay.
 */
public class XsMonthDay extends XsGregorian
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gMonthDay");
    
    private final int month;
    private final int dayOfMonth;

    /**
     * A null argument gets IllegalArgumentException, while empty or malformed text gets
     * XmlAtomicValueParseException.
     */
    public static XsMonthDay compile(final String value) throws XmlAtomicValueParseException {
        if(value == null) {
            throw new IllegalArgumentException();
        }
        if(value.equals("")) { // zero length
            throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        }
        String val = StringUtilities.collapseWhitespace(value);

        // --MM-DD[timezone]
        int i = 0;
        if(!val.startsWith("--")) {
            // Unlike the checks in XsMonth, these shape errors carry no explanatory cause.
            throw new XmlAtomicValueParseException(val, NAME);
        }
        i+=2;

        // MM
        final int month = parseIntField(val, i, i+2, NAME);
        i+=2;

        // The length test comes first so that charAt never reads past the end: "--12" has length
        // 4, equal to i, and is rejected here instead of raising an index exception.
        if(val.length() <= i || val.charAt(i) != '-') {
            throw new XmlAtomicValueParseException(val, NAME);
        }
        i++;

        // dd
        final int day = parseIntField(val, i, i+2, NAME);
        i+=2;

        // Any characters from index 7 on are parsed as a timezone, e.g. "+01:00" in
        // "--12-25+01:00".
        if(val.length() > i) {
            XsDayTimeDuration timezoneOffset = parseTimeZoneToDayTimeDuration(val, i, NAME);

            try {
                return create(month, day, timezoneOffset);
            }
            catch(XsGregorianException e) {
                // Range errors from create are reported against the collapsed text, not the
                // argument as passed in.
                throw new XmlAtomicValueParseException(val, NAME, e);
            }
        }
        else {
            try {
                return create(month, day, null);
            }
            catch(XsGregorianException e) {
                throw new XmlAtomicValueParseException(val, NAME, e);
            }
        }
    }

    public static XsMonthDay create(final int month, final int day, XsDayTimeDuration timezoneOffset) throws XsGregorianException {
        checkMonth(month);
        checkDayOfMonth(day);

        if(timezoneOffset != null) {
            checkOffset(timezoneOffset);
        }

        // 2000 is a leap year, so February 29 is accepted
        checkCalendar(2000, month, day);

        return new XsMonthDay(month, day, timezoneOffset);
    }

    /**
     * Builds a gMonthDay from a full set of date-time fields, keeping only the month, the day and
     * the offset, without any check.
     */
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, BigDecimal second, XsDayTimeDuration timezoneOffset) {
        return new XsMonthDay(month, dayOfMonth, timezoneOffset);
    }

    protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, TimeSpan second, XsDayTimeDuration timezoneOffset) {
        return new XsMonthDay(month, dayOfMonth, timezoneOffset);
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        // Only another XsMonthDay can be equal, and its month, day and offset must all match.
        if (other instanceof XsMonthDay) {
            XsMonthDay that = (XsMonthDay) other;

            return this.month      == that.month      &&
                   this.dayOfMonth == that.dayOfMonth &&
                   XsGregorian.equals(this.m_offset, that.m_offset);
        }

        return false;
    }

    public String getSerializedForm(SerializationContext context) {
        return XsGregorianFormat.gMonthDay.format(this, m_offset);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return XsGregorianFormat.gMonthDay.format(this, m_offset);
    }

    public String castAsString() {
        return XsGregorianFormat.gMonthDay.format(this, m_offset);
    }

    public XmlUberType getUberType() {
        return UT.MONTH_DAY;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        if(typeName.equals(NAME)) return true;
        return false;
    }

    public int hashCode() {
        // For "--02-29" the base is 2*31+29 = 91; a value with an offset XORs the offset's hash
        // into that base.
        final int base = month * 31 + dayOfMonth;
        return m_offset == null ? base : base ^ m_offset.hashCode();
    }

    /**
     * Construct a <code>gMonthDay</code> value without a timezone offset.
     *
     * @param month The month field.
     * @param day The day of month field.
     */
    public XsMonthDay(final Integer month, final Integer day) {
        this(month.intValue(), day.intValue());
    }

    /** See above, but <code>timezoneOffset</code> is <code>null</code>. */
    public XsMonthDay(final int month, final int dayOfMonth) {
        this(month, dayOfMonth, null);
    }

    /** Construct a <code>gMonthDay</code> value with the given timezone offset, which may be <code>null</code>. */
    public XsMonthDay(final int month, final int dayOfMonth, final XsDayTimeDuration timezoneOffset)
    {
        super(timezoneOffset);
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }
}

/*
 * Holds a gDay value as a day of month plus the optional offset that XsGregorian keeps. compile
 * checks the "---" prefix, reads two digits and any timezone suffix, then goes through create,
 * which validates; the public constructors skip validation. All three string forms use
 * XsGregorianFormat.gDay, and equality and hashing combine the day with the offset.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.util.StringUtilities;

import java.math.BigDecimal;

/**
 * Representation of the XML Schema gDay type: a day of month with an optional timezone offset.
 */
public class XsDay extends XsGregorian
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gDay");

    private final int dayOfMonth;

    /**
     * Parses "---DD" plus an optional timezone suffix.
     */
    public static XsDay compile(String value) throws XmlAtomicValueParseException {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        if (value.equals("")) {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        }
        // Parsing works on the collapsed text, but a failure from create still reports the
        // caller's original value.
        String val = StringUtilities.collapseWhitespace(value);

        int i = 0;
        if (!val.startsWith("---")) {
            throw new XmlAtomicValueParseException(val, NAME, new Exception("the format must be \"---DD\""));
        }
        i += 3;

        // The digits sit at indexes 3 and 4, e.g. "---05+02:00" gives day 5 and leaves "+02:00",
        // from index 5 on, for the timezone parser.
        int day = parseIntField(val, i, i + 2, NAME);
        i += 2;

        XsDayTimeDuration timezoneOffset = null;
        // Text that ends right after the two digits leaves the offset null, meaning no timezone.
        if (val.length() > i) {
            timezoneOffset = parseTimeZoneToDayTimeDuration(val, i, NAME);
        }
        try {
            return create(day, timezoneOffset);
        }
        catch (XsGregorianException gre) {
            throw new XmlAtomicValueParseException(value, NAME, gre);
        }
    }

    /**
     * Checked factory: the day is always validated, and the offset only when present.
     */
    public static XsDay create(int dayOfMonth, XsDayTimeDuration timezoneOffset) throws XsGregorianException {
        checkDayOfMonth(dayOfMonth);
        if (timezoneOffset != null) {
            checkOffset(timezoneOffset);
        }
        return new XsDay(dayOfMonth, timezoneOffset);
    }

    /**
     * Builds a result of this type for XsGregorian, keeping only the day and the offset; the year,
     * month and time fields are dropped.
     */
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, BigDecimal second, XsDayTimeDuration timezoneOffset) {
        return new XsDay(dayOfMonth, timezoneOffset);
    }

    protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, TimeSpan second, XsDayTimeDuration timezoneOffset) {
        return new XsDay(dayOfMonth, timezoneOffset);
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public String getSerializedForm(SerializationContext context) {
        return XsGregorianFormat.gDay.format(this, m_offset);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return XsGregorianFormat.gDay.format(this, m_offset);
    }

    public String castAsString() {
        return XsGregorianFormat.gDay.format(this, m_offset);
    }

    public XmlUberType getUberType() {
        return UT.DAY;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        return typeName.equals(NAME);
    }

    /**
     * Equal days with equal offsets give equal hashes, provided the offset's own hashCode agrees
     * with XsGregorian.equals.
     */
    public int hashCode() {
        if (m_offset == null) {
            return dayOfMonth;
        }
        return dayOfMonth ^ m_offset.hashCode();
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof XsDay)) {
            return false;
        }
        final XsDay other = (XsDay) object;
        if (other.dayOfMonth == dayOfMonth) {
            return XsGregorian.equals(other.m_offset, m_offset);
        }
        return false;
    }

    /**
     * The public constructors do no range check; use create or compile for checked values.
     */
    public XsDay(int dayOfMonth) {
        this(dayOfMonth, null);
    }

    public XsDay(int dayOfMonth, XsDayTimeDuration timezoneOffset) {
        super(timezoneOffset);
        this.dayOfMonth = dayOfMonth;
    }
}

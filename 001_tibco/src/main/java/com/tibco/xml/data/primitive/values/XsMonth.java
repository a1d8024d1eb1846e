/*
 * Parses, validates and holds an XML Schema gMonth value: a month number plus an optional timezone
 * offset, which the XsGregorian base keeps as m_offset. Text enters through compile, which checks
 * the "--MM" shape and passes the numbers to create. create runs the month check, and the offset
 * check when an offset is present, and only then builds the instance; the public constructors and
 * newGregorian skip these checks. All three string forms come from XsGregorianFormat.gMonth, and
 * equals and hashCode use only the month and the offset.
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
 *
 * A class to represent an immutable XML Schema gMonth.
 *
 */
public class XsMonth extends XsGregorian
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gMonth");
    
    private final int month;

    /**
     * A null argument gets IllegalArgumentException, while empty or malformed text gets
     * XmlAtomicValueParseException.
     */
    public static XsMonth compile(String value) throws XmlAtomicValueParseException {
        if(value == null) {
            throw new IllegalArgumentException();
        }
        if(value.equals("")) { // zero length
            throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        }
        // Whitespace is collapsed before any index is read, so index 0 below is the first
        // character of the collapsed form.
        String val = StringUtilities.collapseWhitespace(value);

        // --MM[timezone]
        int i = 0;
        if(!val.startsWith("--")) {
            throw new XmlAtomicValueParseException(val, NAME, new Exception("the format must be \"--MM\""));
        }
        i+=2;

        // MM
        int month = parseIntField(val, i, i+2, NAME);
        i+=2;

        // Anything after the month is parsed as a timezone, e.g. the "Z" of "--05Z" from index 4;
        // with nothing left the value has no offset.
        if(val.length() > i) {
            XsDayTimeDuration timezoneOffset = parseTimeZoneToDayTimeDuration(val, i, NAME);
            try {
                return create(month, timezoneOffset);
            }
            catch (XsGregorianException gre) {
                throw new XmlAtomicValueParseException(value, NAME, gre);
            }
        }
        else {
            try {
                return create(month, null);
            }
            catch (XsGregorianException gre) {
                throw new XmlAtomicValueParseException(value, NAME, gre);
            }
        }
    }

    public static XsMonth create(int month, XsDayTimeDuration timezoneOffset) throws XsGregorianException {
        // The checks run here rather than in the constructors, so a value built directly with new
        // is never checked.
        checkMonth(month);

        if(timezoneOffset != null) {
            checkOffset(timezoneOffset);
        }

        return new XsMonth(month, timezoneOffset);
    }

    /**
     * Builds a gMonth from a full set of date-time fields, keeping only the month and the offset
     * and dropping the rest without any check.
     */
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, BigDecimal second, XsDayTimeDuration timezoneOffset) {
        return new XsMonth(month, timezoneOffset);
    }

    protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, TimeSpan second, XsDayTimeDuration timezoneOffset) {
        return new XsMonth(month, timezoneOffset);
    }

    public int getMonth() {
        return month;
    }

    public String getSerializedForm(SerializationContext context) {
        return XsGregorianFormat.gMonth.format(this, m_offset);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return XsGregorianFormat.gMonth.format(this, m_offset);
    }

    public String castAsString() {
        return XsGregorianFormat.gMonth.format(this, m_offset);
    }

    public XmlUberType getUberType() {
        return UT.MONTH;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        if(typeName.equals(NAME)) return true;
        return false;
    }

    /**
     * A value without an offset hashes to its month alone, so "--05" hashes to 5; with an offset,
     * the month is XORed with the offset's hash.
     */
    public int hashCode() {
        if (m_offset == null) {
            return month;
        }
        else {
            return month ^ m_offset.hashCode();
        }
    }

    /** {@inheritDoc} */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof XsMonth)) {
            return false;
        }

        final XsMonth other = (XsMonth) object;
        if (other.month == month) {
            return XsGregorian.equals(other.m_offset, m_offset);
        }

        return false;
    }

    /**
     * Construct a <code>gMonth</code> value without a timezone offset.
     *
     * @param month The month field.
     */
    public XsMonth(Integer month) {
        this(month.intValue());
    }

    /** See above, but <code>timezoneOffset</code> is <code>null</code>. */
    public XsMonth(int month) {
        this(month, null);
    }

    /** Construct a <code>gMonth</code> value with the given timezone offset, which may be <code>null</code>. */
    public XsMonth(int month, XsDayTimeDuration timezoneOffset) {
        super(timezoneOffset);
        this.month = month;
    }
}

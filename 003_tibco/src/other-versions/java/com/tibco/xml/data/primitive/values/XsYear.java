/*
 * Holds an XML Schema gYear value: a year plus an optional time-zone offset, which XsGregorian
 * keeps as m_offset. compile turns text into an instance. It delegates range checks to create,
 * which runs checkYear and checkOffset before constructing; the public constructors skip those
 * checks. Serialization and the string cast all go through GregorianFormats.YearFormatter, and
 * equality and hashing combine the year with the offset.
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
 * Represents xsd:gYear
 */
public class XsYear extends XsGregorian {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gYear");

    private final int year;

    /**
     * Unboxes the argument, so a null Integer throws NullPointerException before any object is
     * built.
     */
    public XsYear(Integer year) {
        this(year.intValue(), (XsDayTimeDuration) null);
    }

    public XsYear(int year) {
        this(year, (XsDayTimeDuration) null);
    }

    public XsYear(int year, XsDayTimeDuration offset) {
        super(offset);
        this.year = year;
    }

    /**
     * Parses an optional leading minus sign, then a run of at least four digits, then an optional
     * time zone. For example, "-2004+05:00" gives a digit run from index 1 to 5, the year -2004,
     * and a zone parsed from "+05:00". The input "204" has only three digits and is rejected. This
     * method does not reject leading zeros or year zero itself; any such limit comes from
     * checkYear.
     */
    public static XsYear compile(String value) throws XmlAtomicValueParseException {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        if (value.equals("")) {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        }

        String token = StringUtilities.collapseWhitespace(value);
        int consumed = 0;
        boolean negative = false;

        if (token.startsWith("-")) {
            negative = true;
            consumed++;
        }
        int offset;
        // Stops at the first non-digit or at the end, so offset marks where the year's digits end.
        for (offset = consumed; offset < token.length(); offset++) {
            if (!( (token.charAt(offset) <= '9') && (token.charAt(offset) >= '0'))) {
                break;
            }
        }
        if (offset - consumed < 4) {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("is not a valid value for " + NAME
                    + ""));
        } else {
            int year = parseIntField(token, consumed, offset, NAME);
            consumed = offset;
            if (negative) {
                year = -year;
            }
            // Any text left after the digits must be a time zone; otherwise the zone parser
            // reports the error.
            if (token.length() > consumed) {
                XsDayTimeDuration offsetdtd = parseTimeZoneToDayTimeDuration(token, consumed, NAME);
                try {
                    // Range failures from create are rewrapped as parse exceptions that carry the
                    // original input text.
                    return create(year, offsetdtd);
                } catch (XsGregorianException x) {
                    throw new XmlAtomicValueParseException(value, NAME, x);
                }
            }
            try {
                return create(year, (XsDayTimeDuration) null);
            } catch (XsGregorianException x) {
                throw new XmlAtomicValueParseException(value, NAME, x);
            }
        }
    }

    public static XsYear create(int year, XsDayTimeDuration offset) throws XsGregorianException {
        checkYear(year);
        if (offset != null) {
            checkOffset(offset);
        }
        return new XsYear(year, offset);
    }

    /**
     * Keeps only the year and zone from the supplied components, so any month, day or time passed
     * in is dropped.
     */
    @Override
    protected XsGregorian newGregorian(int y, int m, int d, int h, int min, BigDecimal s, XsDayTimeDuration z) {
        return new XsYear(y, z);
    }

    @Override
    protected XsGregorian newGregorian(int y, int m, int d, int h, int min, TimeSpan s, XsDayTimeDuration z) {
        return new XsYear(y, z);
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof XsYear) {
            XsYear tother = (XsYear) other;
            // Both the year and the offset must match; the offsets are compared through the
            // inherited two-argument equals.
            if ((year == tother.year) && equals(m_offset, tother.m_offset)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public String getSerializedForm(SerializationContext ctxt) {
        return GregorianFormats.YearFormatter.format(this, m_offset);
    }

    @Override
    public String getLegacySerializedForm(SerializationContext ctxt) {
        return GregorianFormats.YearFormatter.format(this, m_offset);
    }

    @Override
    public String castAsString() {
        return GregorianFormats.YearFormatter.format(this, m_offset);
    }

    public XmlUberType getUberType() {
        return UT.YEAR;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Accepts only its own gYear name, with no base type counted as a match.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        return false;
    }

    /**
     * With no offset the hash is just the year, so 2004 hashes to 2004. With an offset, the
     * offset's hash is XORed in, which keeps equal values (same year and offset) hashing alike.
     */
    public int hashCode() {
        if (m_offset == null) {
            return year;
        }
        return year ^ m_offset.hashCode();
    }


}

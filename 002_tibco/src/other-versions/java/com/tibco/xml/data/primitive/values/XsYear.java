/*
 * Represents an XML Schema gYear value: a signed year plus an optional time zone offset held by
 * XsGregorian. The compile method parses text and then hands off to create. create runs checkYear,
 * and checkOffset when an offset is present, before constructing the value. The public
 * constructors skip these checks. Serialization and the string cast all format through
 * GregorianFormats.YEAR, and equality and hashing use the same two fields.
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
 * Typed atomic value for xsd:gYear.
 */
public class XsYear extends XsGregorian
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gYear");
    /**
     * This field is signed; compile negates it when the text starts with '-'.
     */
    private final int year;

    /**
     * Create an XMLSchema gYear value.
     * @param year value
     */
    public XsYear(Integer year) {
        // The Integer is unboxed, so a null argument throws a NullPointerException.
        this(year.intValue(), null);
    }

    public XsYear(int year) {
        this(year, null);
    }

    /**
     * Create an XMLSchema gYear value with an optional time zone offset.
     *
     * @param year value
     * @param offset time zone offset, if not null.
     */
    public XsYear(int year, XsDayTimeDuration offset) {
        super(offset);
        this.year = year;
    }

    /**
     * A null value throws IllegalArgumentException, and an empty string throws a parse exception.
     * Trace "2004": there is no minus, the scan stops at idx 4, and four digits pass the length
     * check. Nothing follows the digits, so the result is create(year, null). "123" fails because
     * it has fewer than four digits.
     */
    public static XsYear compile(String value) throws XmlAtomicValueParseException {
        if (value == null) throw new IllegalArgumentException();
        if (value.equals("")) throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        // The scan works on the collapsed copy, while the parse exceptions report the caller's
        // original value.
        String srcval = StringUtilities.collapseWhitespace(value);
        int idx = 0;
        boolean hasminus = false;
        if (srcval.startsWith("-")) {
            hasminus = true;
            idx++;
        }
        // scan the year digits
        int start = idx;             // start of the year field
        while (idx < srcval.length() && srcval.charAt(idx) <= '9' && srcval.charAt(idx) >= '0') idx++;
        // at least four year digits are required
        if (idx-start < 4)
            throw new XmlAtomicValueParseException(value, NAME, new Exception("is not a valid value for " + NAME));
        int year = parseIntField(srcval, start, idx, NAME);
        start = idx;
        if (hasminus) year = -year;
        // If nothing follows the year digits, there is no time zone. Any remaining text, such as
        // "Z" or "+05:00", is handed whole to parseTimeZoneToDayTimeDuration, which decides
        // whether it is valid.
        if (srcval.length() <= start) {
            try {
                return XsYear.create(year, null);
            } catch (XsGregorianException e) {
                // Range failures from create's checks are rethrown as parse exceptions for the
                // original text.
                throw new XmlAtomicValueParseException(value, NAME, e);
            }
        } else { // timezone
            XsDayTimeDuration timeZoneOffset = parseTimeZoneToDayTimeDuration(srcval, start, NAME);
            try {
                return XsYear.create(year, timeZoneOffset);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(value, NAME, e);
            }
        }
    }

    /**
     * This is the validating factory. The offset is checked only when it is present.
     */
    public static XsYear create(int year, XsDayTimeDuration offset) throws XsGregorianException {
        checkYear(year);
        if (offset != null) {
            checkOffset(offset);
        }
        return new XsYear(year, offset);
    }

    /**
     * Both factory overloads keep only the year and the offset and drop the month, day and time
     * arguments. Any code that builds a value from a full set of fields therefore gets back a
     * gYear.
     */
    protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, BigDecimal second, XsDayTimeDuration offset) {
        return new XsYear(year, offset);
    }
    protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, TimeSpan second, XsDayTimeDuration offset) {
        return new XsYear(year, offset);
    }

    public int getYear() {
        return this.year;
    }

    /**
     * @see AbstractXmlAtomicValue#equals(Object)
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof XsYear) {
            XsYear gYear = (XsYear)other;
            // Uses instanceof, so a subclass instance can be equal to this value. The offsets are
            // compared with the inherited two-argument equals.
            if ((this.year == gYear.year) && equals(this.m_offset, gYear.m_offset)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * @see XmlAtomicValue#getSerializedForm(SerializationContext)
     */
    public String getSerializedForm(SerializationContext context) {
        return GregorianFormats.YEAR.format(this, this.m_offset);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return GregorianFormats.YEAR.format(this, this.m_offset);
    }

    /**
     * @see XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        return GregorianFormats.YEAR.format(this, this.m_offset);
    }

    /**
     * @see XmlAtomicValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.YEAR;
    }

    /**
     * @see XmlAtomicValue#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * @see XmlAtomicValue#isEqualOrDerived(ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        return false;
    }

    /**
     * @see AbstractXmlAtomicValue#hashCode()
     */
    public int hashCode() {
        // Hashes on the same fields that equals compares. With no offset the hash is the year
        // itself (2004 gives 2004); otherwise the year is XORed with the offset's hash.
        if (this.m_offset == null)
            return (int)this.year;
        return (this.year ^ this.m_offset.hashCode());
    }
}

/*
 * Represents an XML Schema gYearMonth value: a signed year, a month and an optional time zone
 * offset held by XsGregorian. The compile method parses text of the form year, '-', two-character
 * month, optional time zone, and then calls create. create validates through checkYear, checkMonth
 * and checkOffset before construction. The constructors themselves do no checking. Every string
 * form is produced by GregorianFormats.YEAR_MONTH.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 * Typed atomic value for xsd:gYearMonth.
 */
public class XsYearMonth extends XsGregorian implements XmlAtomicValue3
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gYearMonth");
    /**
     * Both fields are stored as given. Range checks happen only in create.
     */
    private final int year,month;

    /**
     * Create an XMLSchema gYearMonth value.
     * @param year value
     * @param month value
     */
    public XsYearMonth(Integer year, Integer month) {
        // Unboxing means that a null year or month throws a NullPointerException.
        this(year.intValue(), month.intValue(), null);
    }

    public XsYearMonth(int year, int month) {
        this(year, month, null);
    }

    /**
     * Create an XMLSchema gYearMonth value with an optional time zone offset.
     *
     * @param year value
     * @param month value
     * @param offset time zone offset, if not null.
     */
    public XsYearMonth(int year, int month, XsDayTimeDuration offset) {
        super(offset);
        this.year = year;
        this.month = month;
    }

    /**
     * Trace "2004-05": no minus, and next is 4, so the year field is "2004". idx moves past the
     * '-' to 5, the month field is characters 5 to 7 ("05"), and idx becomes 7, which equals the
     * length, so there is no time zone.
     */
    public static XsYearMonth compile(String value) throws XmlAtomicValueParseException {
        if (value == null) throw new IllegalArgumentException();
        if (value.equals("")) throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        String srcval = StringUtilities.collapseWhitespace(value);
        int idx = 0;
        boolean hasminus = false;
        if (srcval.startsWith("-")) {
            hasminus = true;
            idx++;
        }
        // The first '-' after the optional leading minus ends the year. Text with no such
        // separator is rejected.
        int next = srcval.indexOf("-", idx);
        if (next == -1) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }
        int year = parseIntField(srcval, idx, next, NAME);
        // The year field must have at least four characters. A leading '0' is allowed only when
        // the year is at most 999, so "0999" passes but "02004" fails. A year of zero is rejected.
        if ((next-idx < 4) || ((srcval.charAt(idx) =='0') && (year > 999)) || (year == 0))
            throw new XmlAtomicValueParseException(srcval, NAME);
        idx = next;
        idx++;// skip the '-' separator

        // The month is always exactly the two characters after the separator. Any text after them
        // is treated as a time zone.
        int month = parseIntField(srcval, idx, idx+2, NAME);
        idx+=2;
        // The sign is applied only after the zero and leading-zero checks, which run on the
        // unsigned year.
        if (hasminus) year = -year;
        if (srcval.length() <= idx) {
            try {
                return XsYearMonth.create(year, month, null);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(srcval, NAME, e);
            }
        } else { // timezone
            // The rest of the string from idx is passed to parseTimeZoneToDayTimeDuration, for
            // example "Z" in "2004-05Z".
            XsDayTimeDuration timeZoneOffset = parseTimeZoneToDayTimeDuration(srcval, idx, NAME);
            try {
                return XsYearMonth.create(year, month, timeZoneOffset);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(srcval, NAME, e);
            }
        }
    }

    /**
     * This is the validating factory. The offset is checked only when it is present.
     */
    public static XsYearMonth create(int year, int month, XsDayTimeDuration offset) throws XsGregorianException {
        checkYear(year);
        checkMonth(month);
        if (offset != null) {
            checkOffset(offset);
        }
        return new XsYearMonth(year, month, offset);
    }
    /**
     * Both factory overloads keep the year, month and offset and drop the day and time arguments,
     * so any code that builds from full fields gets a gYearMonth.
     */
    protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, BigDecimal second, XsDayTimeDuration offset) {
        return new XsYearMonth(year, month, offset);
    }
    protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, TimeSpan second, XsDayTimeDuration offset) {
        return new XsYearMonth(year, month, offset);
    }
    public int getYear() {
        return (int)this.year;
    }

    public int getMonth() {
        return (int)this.month;
    }

    /**
     * @see AbstractXmlAtomicValue#equals(Object)
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof XsYearMonth) {
            XsYearMonth gYearMonth = (XsYearMonth)other;
            // Equal only when year, month and offset all match; the offsets are compared with the
            // inherited two-argument equals.
            if (this.year == gYearMonth.year && this.month == gYearMonth.month && equals(this.m_offset, gYearMonth.m_offset)) {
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
        return GregorianFormats.YEAR_MONTH.format(this, this.m_offset);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return GregorianFormats.YEAR_MONTH.format(this, this.m_offset);
    }

    /**
     * @see XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        return GregorianFormats.YEAR_MONTH.format(this, this.m_offset);
    }

    /**
     * @see XmlAtomicValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.YEAR_MONTH;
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
        // Combines the fields into one month count: 2004-05 gives 12 * 2004 + 5 = 24053. With an
        // offset, that count is XORed with the offset's hash.
        int yearmonth = (int)(12 * this.year + this.month);
        if (this.m_offset == null)
            return yearmonth;
        return (yearmonth ^ this.m_offset.hashCode());
    }

}

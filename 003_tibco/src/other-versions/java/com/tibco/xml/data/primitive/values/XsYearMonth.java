/*
 * Holds an XML Schema gYearMonth value: a year, a month and an optional time-zone offset inherited
 * from XsGregorian. compile parses text of the form year-month with an optional sign and zone,
 * then hands the numbers to create. create runs checkYear, checkMonth and checkOffset before
 * constructing, while the public constructors skip them. All text output uses
 * GregorianFormats.YearMonthFormatter, and equality and hashing combine all three fields.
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

public class XsYearMonth extends XsGregorian implements XmlAtomicValue3 {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gYearMonth");

    private final int year;

    private final int month;

    /**
     * Unboxes both arguments, so a null Integer throws NullPointerException.
     */
    public XsYearMonth(Integer year, Integer month) {
        this(year.intValue(), month.intValue(), (XsDayTimeDuration) null);
    }

    public XsYearMonth(int year, int month) {
        this(year, month, (XsDayTimeDuration) null);
    }

    public XsYearMonth(int year, int month, XsDayTimeDuration offset) {
        super(offset);
        this.year = year;
        this.month = month;
    }

    public static XsYearMonth compile(String value) throws XmlAtomicValueParseException {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        if (value.equals("")) {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        }

        value = StringUtilities.collapseWhitespace(value);
        int consumed = 0;

        boolean negative = false;
        if (value.startsWith("-")) {
            negative = true;
            consumed += 1;
        }
        // The year ends at the first '-' after any sign. Input with no separator, such as
        // "200405", is rejected here.
        int offset = value.indexOf("-", consumed);
        if (offset == -1) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
        // The year is parsed before the length check below. So "0999-05" passes, with four digits
        // and year 999. "02004-05" fails because of its leading zero with year 2004, "0000-05"
        // fails because the year is zero, and "204-05" fails with only three digits.
        int year = parseIntField(value, consumed, offset, NAME);
        // a leading zero is only allowed for years that need exactly four digits
        if (offset - consumed < 4 || (value.charAt(consumed) == '0' && year > 999) || year == 0) {
            throw new XmlAtomicValueParseException(value, NAME);
        } else {

            // Skips the separator; the month is taken from exactly the next two characters. For
            // "2004-05" these are indices 5 to 7, giving month 5.
            offset++;
            int month = parseIntField(value, offset, offset + 2, NAME);
            consumed = offset + 2;

            // The sign is applied only after the digit checks, so those checks always see the
            // magnitude.
            if (negative) {
                year = -year;
            }
            // Anything after the two month digits, such as "Z" or "+05:00", is parsed as the time
            // zone.
            if (value.length() > consumed) {
                XsDayTimeDuration offsetdtd = parseTimeZoneToDayTimeDuration(value, consumed, NAME);
                try {
                    return create(year, month, offsetdtd);
                } catch (XsGregorianException x) {
                    throw new XmlAtomicValueParseException(value, NAME, x);
                }
            }
            try {
                return create(year, month, (XsDayTimeDuration) null);
            } catch (XsGregorianException x) {
                throw new XmlAtomicValueParseException(value, NAME, x);
            }
        }
    }

    public static XsYearMonth create(int year, int month, XsDayTimeDuration offset) throws XsGregorianException {
        checkYear(year);
        checkMonth(month);
        if (offset != null) {
            checkOffset(offset);
        }
        return new XsYearMonth(year, month, offset);
    }

    /**
     * Keeps the year, month and zone, and drops the day and time components.
     */
    @Override
    protected XsGregorian newGregorian(int year, int month, int d, int h, int min, BigDecimal s, XsDayTimeDuration z) {
        return new XsYearMonth(year, month, z);
    }

    @Override
    protected XsGregorian newGregorian(int year, int month, int d, int h, int min, TimeSpan s, XsDayTimeDuration z) {
        return new XsYearMonth(year, month, z);
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof XsYearMonth) {
            XsYearMonth tother = (XsYearMonth) other;
            // Year, month and offset must all match, with the offsets compared through the
            // inherited two-argument equals.
            if ((year == tother.year) && (month == tother.month) && equals(m_offset, tother.m_offset)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public String getSerializedForm(SerializationContext ctxt) {
        return GregorianFormats.YearMonthFormatter.format(this, m_offset);
    }

    public String getLegacySerializedForm(SerializationContext ctxt) {
        return GregorianFormats.YearMonthFormatter.format(this, m_offset);
    }

    public String castAsString() {
        return GregorianFormats.YearMonthFormatter.format(this, m_offset);
    }

    public XmlUberType getUberType() {
        return UT.YEAR_MONTH;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Accepts only its own gYearMonth name.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Counts months since year zero; for example, 2004-05 gives 2004 * 12 + 5 = 24053. For
        // months 1 to 12, each year-month without an offset gets its own value, and with an offset
        // the offset's hash is XORed in.
        int i = (year * 12) + month;

        if (m_offset == null) {
            return i;
        } else {
            return i ^ m_offset.hashCode();
        }
    }
}

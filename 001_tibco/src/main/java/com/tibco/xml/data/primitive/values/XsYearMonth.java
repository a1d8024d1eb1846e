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
 * Reading and writing to/from xsd:gYearMonth.
 * 
 */
public class XsYearMonth extends XsGregorian implements XmlAtomicValue3 {

    public static final ExpandedName NAME = ExpandedName.makeName
            ("http://www.w3.org/2001/XMLSchema", "gYearMonth"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Convert a string into an xsd:gYearMonth.
     *
     * Leading and trailing whitespace is collapsed <code>{white space}</code>.
     *
     * @param srcval String representing the Value to compile.
     * @exception XmlAtomicValueParseException invalid srcval String
     */
    public static XsYearMonth compile(final String srcval) throws XmlAtomicValueParseException {

        // Null is a caller error; empty text is a parse error.
        if (srcval == null) {
            throw new IllegalArgumentException();
        }

        if (srcval.equals("")) { //$NON-NLS-1$
           throw new XmlAtomicValueParseException(srcval, NAME, new Exception("length is zero")); //$NON-NLS-1$
        }

        // Whitespace normalization is 'collapse'
        final String val = StringUtilities.collapseWhitespace(srcval);

        int year;
        int month;
        boolean negative = false;
        int cti = 0;

        // The sign only moves cti past it, so the dash search below starts at the first year
        // digit.
        if (val.startsWith("-")) { //$NON-NLS-1$
            negative = true;
            cti++;
        }

        // Year - '-'? yyyy+

        final int yearEndIndex = val.indexOf("-", cti);  //$NON-NLS-1$

        // The first dash after the sign ends the year; without one there is no month and the text
        // is rejected.
        if (yearEndIndex == -1) {
            throw new XmlAtomicValueParseException(val, NAME);
        }

        // This is the number of year digits. For example, "-2001-05" gives 5 - 1 = 4.
        final int len = yearEndIndex - cti;

        year = parseIntField(val, cti, cti + len, NAME);

        // cti now points at the month, and cti - len - 1 is the first year digit. "01999-05" fails
        // for its leading zero while "0999-05" passes. The zero check sees the unsigned value, so
        // "-0000-05" fails too.
        cti = yearEndIndex + 1;

        // at least 4 digits, leading zero only for years below 1000, year zero not allowed
        if (len < 4 || (val.charAt(cti - len - 1) == '0' && year > 999) || year == 0) {
            throw new XmlAtomicValueParseException(val, NAME);
        }

        // Month - MM

        month = parseIntField(val, cti  , cti + 2, NAME);
        // The month is exactly two characters; its range is checked in create.
        cti += 2;

        // The sign is applied only after validation, so the leading-zero and zero checks see the
        // magnitude.
        if (negative) {
            year = -year;
        }

        // time zone offset
        XsDayTimeDuration dayTimeOffset;
        // Text after the month is a time zone; otherwise the offset stays null.
        if (val.length() > cti) {
            dayTimeOffset = parseTimeZoneToDayTimeDuration(val, cti, NAME);
            try {
                return XsYearMonth.create (year, month, dayTimeOffset);
            }
            catch (XsGregorianException e) {
                // Errors here report the collapsed text, not srcval.
                throw new XmlAtomicValueParseException(val, NAME, e);
            }
        }
        else {
            try {
                return XsYearMonth.create (year, month, null);
            }
            catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(val, NAME, e);
            }
        }
    }


    /**
     * This is the validating factory; the constructors skip these checks. A null offset means no
     * zone and is not checked.
     */
    public static XsYearMonth create (final int year, final int month, final XsDayTimeDuration offset) throws XsGregorianException {
        checkYear (year);
        checkMonth (month);

        if (offset != null) {
            checkOffset (offset);
        }


        return new XsYearMonth (year, month, offset);
    }


    /**
     * Create a new XsYearMonth
     * @return a new XsYearMonth constructed using the parameters of this gregorian base type
     * @see com.tibco.xml.data.primitive.values.XsGregorian#newGregorian(int, int, int, int, int, java.math.BigDecimal, com.tibco.xml.data.primitive.values.XsDayTimeDuration)
     */
    protected XsGregorian newGregorian(final int year, final int month, final int day, final int hour, final int minute, final BigDecimal second, final XsDayTimeDuration offset) {
        // Day and time fields do not apply to gYearMonth and are dropped.
        return new XsYearMonth(year, month, offset);
    }

    /**
     * Create a new XsYearMonth
     * @return a new XsYearMonth constructed using the parameters of this gregorian base type
     * @see com.tibco.xml.data.primitive.values.XsGregorian#newGregorian(int, int, int, int, int, com.tibco.xml.data.primitive.values.TimeSpan, com.tibco.xml.data.primitive.values.XsDayTimeDuration)
     */
    protected XsGregorian newGregorian(final int year, final int month, final int day, final int hour, final int minute, final TimeSpan second, final XsDayTimeDuration offset) {
        return new XsYearMonth(year, month, offset);
    }

    private final int year;

    private final int month;

    /**
     * @return the year
     */
    public int getYear() {
        return this.year;
    }

    /**
     * @return the month
     */
    public int getMonth() {
        return this.month;
    }


    /**
     * @param obj
     * @return boolean
     */
    @Override
    public boolean equals (final Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj instanceof XsYearMonth) {
            final XsYearMonth n = (XsYearMonth) obj;

            return this.year == n.year &&
                    this.month == n.month &&
                    XsGregorian.equals (this.m_offset, n.m_offset);
        }

        return false;
    }


    /**
     * @return String
     */
    public String getSerializedForm(final SerializationContext ctx) {
        return XsGregorianFormat.gYearMonth.format (this, this.m_offset);
    }

    /**
     * @return String
     */
    @Override
    public String getLegacySerializedForm(final SerializationContext ctx) {
        return XsGregorianFormat.gYearMonth.format (this, this.m_offset);
    }

    /**
     * @return String
     */
    public String castAsString() {
        return XsGregorianFormat.gYearMonth.format (this, this.m_offset);
    }


    /**
     * @return XmlUberType
     */
    public XmlUberType getUberType() {
        return UT.YEAR_MONTH;
    }

    /**
     * @return ExpandedName
     */
    public ExpandedName getTypeName() {
        return XsYearMonth.NAME;
    }


    /**
     * @param typeName
     * @return boolean
     */
    public boolean isEqualOrDerived(final ExpandedName typeName) {
        if (typeName.equals(XsYearMonth.NAME)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is year * 12 + month, so 2001-05 gives 24017. Equal values hash alike because
        // equals compares the same fields.
        final int monthhash = this.year * 12 + this.month;
        if (this.m_offset == null) {
            return monthhash;
        }
        return monthhash ^ this.m_offset.hashCode();
    }

    /**
     * This unboxes, so a null argument throws NullPointerException.
     */
    public XsYearMonth (final Integer year, final Integer month) {
        this (year.intValue(), month.intValue (), null);
    }

    /**
     * Constructs a XsYearMonth object
     */
    public XsYearMonth(final int year, final int month) {
        this (year, month, null);
    }

    /**
     * Constructs a XsYearMonth object
     */
    public XsYearMonth(final int year, final int month, final XsDayTimeDuration offset) {
        super (offset);
        this.year = year;
        this.month = month;
    }

}

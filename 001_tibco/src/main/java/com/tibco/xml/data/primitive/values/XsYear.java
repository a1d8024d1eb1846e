package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 * Reading and writing to/from xsd:gYear.
 */
public class XsYear extends XsGregorian {

    public static final ExpandedName NAME = ExpandedName.makeName
            ("http://www.w3.org/2001/XMLSchema", "gYear"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Convert a string into an xsd:gYear.
     *
     * Leading and trailing whitespace is collapsed <code>{white space}</code>.
     *
     * @param srcval String representing the Value to compile.
     * @exception XmlAtomicValueParseException invalid srcval String
     */
    public static XsYear compile(final String srcval) throws XmlAtomicValueParseException {

        // A null input is a caller error and gets an unchecked exception; bad text gets a parse
        // exception instead.
        if (srcval == null) {
            throw new IllegalArgumentException();
        }

        // This is tested before collapsing, so only the literally empty string fails here.
        if (srcval.equals("")) { //$NON-NLS-1$
            throw new XmlAtomicValueParseException(srcval, NAME, new Exception("length is zero"));  //$NON-NLS-1$
        }

        // Whitespace normalization is 'collapse'
        final String val = StringUtilities.collapseWhitespace(srcval);

        int year;
        int len = 0;
        int cti = 0;

        boolean negative = false;
        // The sign moves both indexes, so cti marks the first digit and len scans on from there.
        if (val.startsWith("-")) { //$NON-NLS-1$
            negative = true;
            len++; //skip over -
            cti++; //start of year
        }

        // The scan stops at the first non-digit, and whatever follows is treated as a time zone.
        while (len < val.length()
                && val.charAt(len) <= '9'
                && val.charAt(len) >= '0') {
            len ++;
        }

        // At least four digits are required. "-0123" gives cti 1 and len 5, so four digits, and
        // passes; "123" fails.
        if (len - cti < 4) {
            throw new XmlAtomicValueParseException(srcval, NAME, new Exception("is not a valid value for " + NAME));  //$NON-NLS-1$
        }

        year = parseIntField(val, cti, len, NAME); // 4 or more digits

        // The sign is applied after parsing because only the digit range was passed to
        // parseIntField.
        if (negative) {
            year = -year;
        }

        // time zone

        XsDayTimeDuration dayTimeOffset;
        // Text after the digits is a time zone; without it the offset stays null.
        if (val.length() > len) {
            dayTimeOffset = parseTimeZoneToDayTimeDuration(val, len, NAME);
            try {
                return XsYear.create (year, dayTimeOffset);
            }
            catch (XsGregorianException e) {
                // Range errors from create are reported against the raw input.
                throw new XmlAtomicValueParseException(srcval, NAME, e);
            }
        }
        else {
            try {
                return XsYear.create (year, null);
            }
            catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(srcval, NAME, e);
            }
        }

    }

    /**
     * This is the validating factory; the public constructors skip these checks. A null offset
     * means no time zone and is not checked.
     */
    public static XsYear create (final int year, final XsDayTimeDuration offset) throws XsGregorianException {
        checkYear (year);

        if (offset != null) {
            checkOffset (offset);
        }

        return new XsYear (year, offset);
    }

    /**
     * Create a new XsYear
     * @return a new XsYear constructed using the parameters of this gregorian base type
     * @see com.tibco.xml.data.primitive.values.XsGregorian#newGregorian(int, int, int, int, int, java.math.BigDecimal, com.tibco.xml.data.primitive.values.XsDayTimeDuration)
     */
    protected XsGregorian newGregorian(final int year, final int month, final int day, final int hour, final int minute, final BigDecimal second, final XsDayTimeDuration offset) {
        // Only year and offset apply to gYear, so the other fields are dropped.
        return new XsYear(year, offset);
    }

    /**
     * Create a new XsYear
     * @return a new XsYear constructed using the parameters of this gregorian base type
     * @see com.tibco.xml.data.primitive.values.XsGregorian#newGregorian(int, int, int, int, int, com.tibco.xml.data.primitive.values.TimeSpan, com.tibco.xml.data.primitive.values.XsDayTimeDuration)
     */
    protected XsGregorian newGregorian(final int year, final int month, final int day, final int hour, final int minute, final TimeSpan second, final XsDayTimeDuration offset) {
        return new XsYear(year, offset);
    }



    private final int year;

    /**
     * @return the year
     */
    public int getYear() {
        return this.year;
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

        if (obj instanceof XsYear) {
            final XsYear n = (XsYear) obj;

            // Offsets take part, so a year with a zone never equals the same year without one.
            return this.year == n.year &&
                    XsGregorian.equals (this.m_offset, n.m_offset);
        }

        return false;
    }

    /**
     * @return String
     */
    public String getSerializedForm(final SerializationContext ctx) {
        return XsGregorianFormat.gYear.format (this, this.m_offset);
    }

    /**
     * @return String
     */
    @Override
    public String getLegacySerializedForm(final SerializationContext ctx) {
        return XsGregorianFormat.gYear.format (this, this.m_offset);
    }

    /**
     * @return String
     */
    public String castAsString() {
        return XsGregorianFormat.gYear.format (this, this.m_offset);
    }


    /**
     * @return XmlUberType
     */
    public XmlUberType getUberType() {
        return UT.YEAR;
    }

    /**
     * @return ExpandedName
     */
    public ExpandedName getTypeName() {
        return XsYear.NAME;
    }







    /**
     * @param typeName
     * @return boolean
     */
    public boolean isEqualOrDerived(final ExpandedName typeName) {
        if (typeName.equals(XsYear.NAME)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals: the same year and offset always give the same hash.
        if (this.m_offset == null) {
            return this.year;
        }
        return this.year ^ this.m_offset.hashCode ();
    }

    /**
     * This unboxes, so a null Integer throws NullPointerException.
     */
    public XsYear (final Integer year) {
        this (year.intValue(), null);
    }


    public XsYear (final int year) {
        this (year, null);
    }

    /**
     * Constructs a XsYear object
     */
    public XsYear(final int year, final XsDayTimeDuration offset) {
        super (offset);
        this.year = year;
    }

}

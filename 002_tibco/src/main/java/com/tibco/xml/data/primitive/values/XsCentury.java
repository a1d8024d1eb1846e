/*
 * Represents a century as an integer count, with an optional time zone offset held by the
 * XsGregorian base. compile parses text into a signed run of digits plus an optional trailing zone
 * and hands both to create. create validates the implied year and the offset before constructing
 * the value. The string forms print only the century digits, while equality and hashing also take
 * the offset into account.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

public class XsCentury extends XsGregorian {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", "century");

    /**
     * Holds a century number, not a year; getYear multiplies it by 100.
     */
    private final int century;

    public XsCentury(int century) {
        this(century, null);
    }

    public XsCentury(int century, XsDayTimeDuration timeZone) {
        super(timeZone);
        this.century = century;
    }

    public static XsCentury compile(String centuryAsString) throws XmlAtomicValueParseException {
        // Null is treated as a caller error, while an empty string is reported as a parse failure
        // of the value.
        if( centuryAsString == null ) {
            throw new IllegalArgumentException();
        }

        if( centuryAsString.equals("") ) {
            throw new XmlAtomicValueParseException(centuryAsString, NAME, new Exception("length is zero"));
        }

        String localString = StringUtilities.collapseWhitespace(centuryAsString);

        // Parse sign
        int position = 0;
        boolean isNegative = false;
        // A leading minus marks a negative century; the sign is applied only after the digits are
        // parsed.
        if( localString.startsWith("-") ) {
            isNegative = true;
            position++;
        }

        // Parse century
        int fieldEnd = position;
        // Scans the longest run of ASCII digits that starts after any sign.
        while( (fieldEnd < localString.length()) && (localString.charAt(fieldEnd) <= '9') &&
               (localString.charAt(fieldEnd) >= '0') ) {
            fieldEnd++;
        }
        // At least two digits are required, so "5" and "-" fail while "19" and "-19" pass; longer
        // runs are accepted.
        if( (fieldEnd - position) < 2 ) {
            throw new XmlAtomicValueParseException(centuryAsString, NAME, new Exception("is not a valid value for " +
                                                                       NAME));
        } else {
            int centuryNumber = parseIntField(localString, position, fieldEnd, NAME);
            position = fieldEnd;
            if( isNegative ) {
                centuryNumber = -centuryNumber;
            }

            // Any characters after the digits are handed to time zone parsing, which decides
            // whether they are valid.
            if( localString.length() > position ) {
                XsDayTimeDuration offset = parseTimeZoneToDayTimeDuration(localString, position, NAME);
                try {
                    return create(centuryNumber, offset);
                }
                catch (XsGregorianException e) {
                    throw new XmlAtomicValueParseException(centuryAsString, NAME, e);
                }
            } else {
                try {
                    return create(centuryNumber, null);
                }
                catch (XsGregorianException e) {
                    throw new XmlAtomicValueParseException(centuryAsString, NAME, e);
                }
            }
        }
    }

    public static XsCentury create(int century, XsDayTimeDuration offset) throws XsGregorianException {
        // Validation runs on the implied year, so century 19 is checked as year 1900.
        checkYear(century * 100);
        if( offset != null ) {
            // The offset is checked only when one is present; null means no time zone.
            checkOffset(offset);
        }
        return new XsCentury(century, offset);
    }

    protected XsGregorian newGregorian(
            int year, int month, int day,
            int hour, int minute, BigDecimal second,
            XsDayTimeDuration timezone) {
        return new XsCentury(year, timezone);
    }

    protected XsGregorian newGregorian(
            int year, int month, int day,
            int hour, int minute, TimeSpan second,
            XsDayTimeDuration timezone) {
        return new XsCentury(year, timezone);
    }

    public int getYear() {
        // For century 19 this gives 1900, and negative centuries give negative years.
        return this.century * 100;
    }

    /**
     * Two centuries are equal when their century numbers and offsets are equal.
     *
     * @param that The reference object with which to compare.
     * @return true if this object should be considered the same as the that argument.
     */
    public boolean equals(Object that) {
        // check for reference equality.
        if( that == this ) {
            return true;
        }

        if( that instanceof XsCentury ) {
            XsCentury xw = (XsCentury) that;
            // The century numbers must match, and the offsets are compared through the base
            // class's two-argument equals helper.
            return (century == xw.century) && equals(m_offset, xw.m_offset);
        }

        return false;
    }

    public String getSerializedForm(SerializationContext ns) {
        StringBuffer buffer = new StringBuffer();
        // Only the century number is written, with a minimum width of two passed to appendDigits;
        // the offset is not part of the text.
        XsCentury.appendDigits(century, 2, buffer);
        return buffer.toString();
    }

    public String getLegacySerializedForm(SerializationContext ns) {
        StringBuffer buffer = new StringBuffer();
        XsCentury.appendDigits(century, 2, buffer);
        return buffer.toString();
    }

    public String castAsString() {
        StringBuffer buffer = new StringBuffer();
        XsCentury.appendDigits(century, 2, buffer);
        return buffer.toString();
    }

    public XmlUberType getUberType() {
        return UT.CENTURY;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName type) {
        if( type.equals(NAME) ) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        if( m_offset == null ) {
            // Matches equals: the hash is the century alone when no offset is set, and otherwise
            // the century XORed with the offset's hash.
            return century;
        }
        return century ^ m_offset.hashCode();
    }
}

/*
 * Represents a century value with an optional time-zone offset, built on the shared Gregorian base
 * class. compile scans an optional minus sign and at least two digits, then passes any remaining
 * text to the inherited time-zone parser. create validates the year and offset before
 * constructing, and compile reports any such failure as a parse exception. The stored field is the
 * century number, and getYear scales it by 100.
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
 * Immutable value class for the century type.
 */

public class XsCentury extends XsGregorian
{
    /**
     * Holds the century itself, so 19 here stands for year 1900 in getYear.
     */
    private final int centuryValue;
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema",
            "century");

    public XsCentury(int year)
    {
        this(year,null);
    }

    public XsCentury(int year, XsDayTimeDuration timeZone)
    {
        super(timeZone);
        this.centuryValue = year;
    }

    /**
     * Form centurys with tight grammar.
     */
    public static XsCentury compile(String s) throws XmlAtomicValueParseException
    {
        if (s == null) {
            throw new IllegalArgumentException();
        }
        // The empty check runs on the raw input before whitespace collapsing.
        if (s.equals("")) {
            throw new XmlAtomicValueParseException(s, NAME,new Exception("length is zero"));
        }
        
        String x = StringUtilities.collapseWhitespace(s);

        int begin = 0;
        boolean neg = false;
        if (x.startsWith("-")) {
            begin++;
            neg = true;
        }

        // Advances end over the run of ASCII digits. For "-19Z", begin is 1 after the sign, end
        // stops at 3, and the century parsed is -19.
        int end = begin;
        while (true) {
            if (end < x.length() 
                    && x.charAt(end) <= '9' 
                    && x.charAt(end) >= '0') {
                end++;
                continue;
            }
            break;
        }

        // Fewer than two digits is rejected, so "5" or "-" alone fails.
        if ((end - begin) < 2) {
            throw new XmlAtomicValueParseException(s, NAME,new Exception("is not a valid value for " + NAME));
        }

        int yyyy = parseIntField(x, begin, end, NAME);
        begin = end;
        if (neg) {
            yyyy = -yyyy;
        }

        // Any characters left after the digits, such as the "Z" in "-19Z" starting at index 3, go
        // to the time-zone parser.
        if (x.length() > begin) {
            XsDayTimeDuration timeZone = parseTimeZoneToDayTimeDuration(x, begin, NAME);
            try {
                return create(yyyy, timeZone);
            }
            catch (XsGregorianException ex) {
                throw new XmlAtomicValueParseException(s,NAME,ex);
            }
        }
        else {
            try {
                return create(yyyy, null);
            }
            catch (XsGregorianException ex) {
                throw new XmlAtomicValueParseException(s,NAME,ex);
            }
        }
    }

    /**
     * Factory method that checks the year and the time zone offset.
     */
    public static XsCentury create(int year,XsDayTimeDuration timezone) throws XsGregorianException
    {
        // The year check is applied to the full year, century times 100.
        checkYear(year*100);
        if (timezone != null) {
            checkOffset(timezone);
        }
        return new XsCentury(year,timezone);
    }
    
    protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, BigDecimal second,
            XsDayTimeDuration timeZone) {
        // Factory hooks for the base class; only the year and time zone matter here, and year is
        // stored directly as the century number.
        return new XsCentury(year, timeZone);
    }
    
    protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, TimeSpan second,
            XsDayTimeDuration timeZone) {
        return new XsCentury(year, timeZone);
    }

    public int getYear()
    {
        return centuryValue*100;
    }
    
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (o instanceof XsCentury) {
            XsCentury that = (XsCentury) o;
            // Equal only when the centuries match and the offsets are equal by the inherited
            // helper.
            if (this.centuryValue != that.centuryValue) {
                return false;
            }
            if (equals(this.m_offset, that.m_offset)) {
                return true;
            }
        }
        return false;
    }
    
    public String getSerializedForm(SerializationContext context)
    {
        StringBuffer sb = new StringBuffer();
        // Each serialized form writes only the century digits; the offset is not appended.
        appendDigits(centuryValue, 2, sb);
        return sb.toString();
    }
    
    public String getLegacySerializedForm(SerializationContext context)
    {
        StringBuffer sb = new StringBuffer();
        appendDigits(centuryValue, 2, sb);
        return sb.toString();
    }
    
    public String castAsString()
    {
        StringBuffer sb = new StringBuffer();
        appendDigits(centuryValue, 2, sb);
        return sb.toString();
    }
    
    public XmlUberType getUberType()
    {
        return UT.CENTURY;
    }
    
    public ExpandedName getTypeName()
    {
        return NAME;
    }
    
    public boolean isEqualOrDerived(ExpandedName typeName)
    {
        if (typeName.equals(NAME)) {
            return true;
        }
        return false;
    }
    
    public int hashCode()
    {
    	// A null offset hashes to the century alone, which keeps the hash consistent with equals.
    	if (m_offset==null) {
    		return centuryValue;
    	}
        return centuryValue ^ m_offset.hashCode();
    }   
}

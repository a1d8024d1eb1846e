/*
 * Represents an xs:gMonth, which is a month number with an optional timezone offset. compile
 * parses text of the form --MM followed by an optional timezone and validates it through create.
 * create is the only path here that checks the month and offset; the constructors store whatever
 * they are given. Operations inherited from XsGregorian build their results via newGregorian,
 * which keeps only month and offset, and every string output uses the MONTH formatter.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

public class XsMonth extends XsGregorian {

        
    /**
     * Construct an instance of this class without a timezone
     *
     * @param month - the month (1-12)
	 * 
     */
    public XsMonth(Integer month) {
        this(month.intValue(), null);
    }
    
    /**
     * Construct an instance of this class without a timezone
     *
     * @param month - the month (1-12)
     */
    public XsMonth(int month) {
        this(month, null);
    }
    
    /**
     * Construct an instance of this class with a timezone.
     * 
     * @param month - the month (1-12)
	 * @param offset - the offset representing the timezone.
	 * 
     */
    public XsMonth(int month, XsDayTimeDuration offset) {
        super(offset);
 		this.month = month;
    }
    
    public static XsMonth compile(String lexicalValue) throws XmlAtomicValueParseException {
        // A null input is reported as IllegalArgumentException, while empty text is an ordinary
        // parse failure.
        if (lexicalValue == null) {
            throw new IllegalArgumentException();
        }
        if (lexicalValue.equals("")) {
            throw new XmlAtomicValueParseException(lexicalValue, NAME, 
                    new Exception("length is zero"));
        }
        String collapsed = StringUtilities.collapseWhitespace(lexicalValue);
        int cursor = 0;
        if (collapsed.startsWith("--")) {
            cursor += 2;
        } else {
            throw new XmlAtomicValueParseException(collapsed, NAME, 
                    new Exception("the format must be \"--MM\""));
        }
        
        // The month is read from positions 2 to 4 of the collapsed text, so "--05" yields 5; range
        // checking is left to create.
        int month = parseIntField(collapsed, cursor, cursor + 2, NAME);
        cursor += 2;
        
        // Any characters after the two month digits go to parseTimeZoneToDayTimeDuration, such as
        // the "+01:00" in "--05+01:00". With nothing left over, the value has no offset.
        if (collapsed.length() > cursor) {
            XsDayTimeDuration timeZone = parseTimeZoneToDayTimeDuration(collapsed, cursor, NAME);
            try {
                return create(month, timeZone);
            } catch (XsGregorianException e) {
                // Validation failures report the input as given rather than its collapsed form.
                throw new XmlAtomicValueParseException(lexicalValue, NAME, e); 
            }
        } else {
            try {
                return create(month, null);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(lexicalValue, NAME, e); 
            }
        }
    }
        
    public static XsMonth create(int month, XsDayTimeDuration offset) throws XsGregorianException {
        checkMonth(month);
        // A null offset means no timezone and skips the offset check.
        if (offset != null) checkOffset(offset);
         
        return new XsMonth(month, offset);
    }
    
    @Override
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
            int hourOfDay, int minutes, BigDecimal seconds, XsDayTimeDuration offset) {
        // Year, day and time fields are dropped, so a derived result stays a gMonth carrying only
        // month and offset.
        return new XsMonth(month, offset);
    }
    
   @Override
   protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
                                      int hourOfDay, int minutes, TimeSpan seconds, XsDayTimeDuration offset) {
      return new XsMonth(month, offset);
    }
    
    @Override
    public int getMonth() {
        return month;
    }
   
   
   @Override
   public String getSerializedForm(SerializationContext sc) {
	   return GregorianFormatters.MONTH.format(this, m_offset);
   }
   
   @Override
   public String getLegacySerializedForm(SerializationContext sc) {
      return GregorianFormatters.MONTH.format(this, m_offset);
   }
   
   @Override
   public String castAsString() {
		return GregorianFormatters.MONTH.format(this, m_offset);
	}

   
	@Override
	public XmlUberType getUberType() {
		return UT.MONTH;
	}
    
    @Override
    public ExpandedName  getTypeName() {
        return NAME;
    }
    
    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) return true;
        return false;
    }
    
    private final int month;

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gMonth");

    @Override
    public int hashCode() {
        // Without an offset the hash is the month itself; with one, the offset's hash is mixed in
        // by XOR.
        if (m_offset==null)
            return month;
        else 
            return month ^ m_offset.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof XsMonth) {
            XsMonth other = (XsMonth) obj;
            // Equality needs the same month and offsets that match under the inherited
            // two-argument equals; an object that is not an XsMonth is never equal.
            if ((other.month == month) && equals(other.m_offset, m_offset)) return true;
            return false;
        }
        return false;
    }        
}

package com.tibco.xml.data.primitive.values;

import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

public class XsMonthDay extends XsGregorian {

        
    /**
     * Construct an instance of this class without a timezone
     *
     * @param month - the month (1-12)
     * @param dayOfMonth - Integer day of the month; must be valid with respect
	 * to the month and year (e.g., Feb 30 is invalid)
     * @throws NullPointerException If any of the arguments are <code>null</code>.
     */
    public XsMonthDay(Integer month, Integer dayOfMonth) {
        this(month.intValue(), dayOfMonth.intValue(), null);
    }
    
    /**
     * Construct an instance of this class without a timezone
     *
     * @param month - the month (1-12)
     * @param dayOfMonth - Day of the month; must be valid with respect
	 * to the month and year (e.g., Feb 30 is invalid)
     */
    public XsMonthDay(int month, int dayOfMonth) {
        this(month, dayOfMonth, null);
    }
    
    /**
     * Construct an instance of this class with a timezone.
     * 
     * @param month - the month (1-12)
     * @param dayOfMonth - Day of the month; must be valid with respect
	 * to the month and year (e.g., Feb 30 is invalid)
	 * @param offset - the offset representing the timezone.
	 * 
     */
    public XsMonthDay(int month, int dayOfMonth, XsDayTimeDuration offset) {
        super(offset);
 		this.month = month;
        this.dayOfMonth = dayOfMonth;
    }
    
    /**
     * Accepts "--MM-DD" optionally followed by a timezone, e.g. "--12-25". Null throws
     * IllegalArgumentException. An empty string, a missing prefix or a missing hyphen is a parse
     * error.
     */
    public static XsMonthDay compile(String lexicalValue) throws XmlAtomicValueParseException {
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
        	throw new XmlAtomicValueParseException(collapsed, NAME);
        }
        
        int month = parseIntField(collapsed, cursor, cursor + 2, NAME);
        cursor += 2;
        
        // The hyphen between month and day is required; the length check keeps charAt inside the
        // string.
        if (collapsed.length() > cursor && collapsed.charAt(cursor) == '-') {
        	cursor ++;
        } else {
        	throw new XmlAtomicValueParseException(collapsed, NAME);
        }
        int dayOfMonth = parseIntField(collapsed, cursor, cursor + 2, NAME);
        cursor += 2;
        // Any text after the two day digits is parsed as the timezone.
        if (collapsed.length() > cursor) {
        	XsDayTimeDuration  offset =  parseTimeZoneToDayTimeDuration(collapsed, cursor, NAME);
            try {
                return create(month, dayOfMonth, offset);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(collapsed, NAME, e); 
            }
        } else {
            try {
                return create(month, dayOfMonth, null);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(collapsed, NAME, e); 
            }
        }
    }
        
    /**
     * Field ranges are checked first, then the month and day pair against a calendar. Year 2000 is
     * a leap year, so "--02-29" is accepted. The public constructors skip all of these checks.
     */
    public static XsMonthDay create(int month, int dayOfMonth, XsDayTimeDuration offset) throws XsGregorianException {
        checkMonth(month);
        checkDayOfMonth(dayOfMonth);
        if (offset != null) checkOffset(offset);
        checkCalendar(2000, month, dayOfMonth);
        return new XsMonthDay(month, dayOfMonth, offset);
    }
    
    /**
     * Only month, day and offset apply; the year and time fields are ignored.
     */
    @Override
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
            int hourOfDay, int minutes, BigDecimal seconds, XsDayTimeDuration offset) {
        return new XsMonthDay(month, dayOfMonth, offset);
    }
    
   @Override
   protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
                                      int hourOfDay, int minutes, TimeSpan seconds, XsDayTimeDuration offset) {
      return new XsMonthDay(month, dayOfMonth, offset);
    }
    
    @Override
    public int getMonth() {
        return month;
    }
   
    @Override
    public int getDayOfMonth() {
        return dayOfMonth;
    }
    
    /**
     * Values are equal only when month, day and offset all match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof XsMonthDay) {
            XsMonthDay other = (XsMonthDay) obj;
            if ((other.month == month) && 
                (other.dayOfMonth == dayOfMonth) &&
                equals(other.m_offset, m_offset)) return true;
            return false;
        }
        return false;
    }           
   
   @Override
   public String getSerializedForm(SerializationContext sc) {
	   return GregorianFormatters.MONTH_DAY.format(this, m_offset);
   }
   
   @Override
   public String getLegacySerializedForm(SerializationContext sc) {
      return GregorianFormatters.MONTH_DAY.format(this, m_offset);
   }
   
   @Override
   public String castAsString() {
		return GregorianFormatters.MONTH_DAY.format(this, m_offset);
	}

	@Override
	public XmlUberType getUberType() {
		return UT.MONTH_DAY;
	}
	
    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }
    
    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) return true;
        return false;
    }
    
    private final int month;
    private final int dayOfMonth;
    
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gMonthDay");

    /**
     * Hashes month * 31 + day, e.g. --12-31 gives 403, XORed with the offset hash when a timezone
     * is present. These are the fields equals compares.
     */
    @Override
    public int hashCode() {
        if (m_offset==null)
            return (month * 31) + dayOfMonth;
        else 
            return ((month * 31) + dayOfMonth ) ^ m_offset.hashCode();
    }  
}

package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/*
* A date value
* Examples: 1994-11-05, 1994-11-05Z, 1994-11-05-03:00
*
* 3.2.9 date
*
* Date in the format CCYY-MM-DD
*
* Date consists of the following form: '-'? yyyy '-' mm '-' dd zzzzzz?
*
* Year, month and day are required; the time zone is optional.
*/
public class XsDate
	extends XsGregorian
	implements XmlAtomicValue2 {
    	 
	public static final ExpandedName
		NAME =
			ExpandedName.makeName("http://www.w3.org/2001/XMLSchema",
					"date");
		/**
		* the values in the fields
		*/
	private final int
		year,
		month,
		dayOfMonth;

		//==========================
		// Creation
		//==========================
	public XsDate(int year, int month, int dayOfMonth)
		{
		super(null);

		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
		}

	public XsDate(int year, int month, int dayOfMonth, XsDayTimeDuration offset)
		{
		super(offset);

		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
		}
	
	/**
	 * This function generates a XsDate from the input data.
	 * The <b>timeInMillis</b> input is taken as offset since Epoch( midnight of January 1, 1970 UTC). 
	 * The time zone derived from <b>offset</b> is used to determine the fields of the XsDate.
	 * @param timeInMillis
	 * @param offset
	 */
	public XsDate(long timeInMillis, XsDayTimeDuration offset) {
		super(offset);

		// The instant is set first and the zone changed after, so the get calls below return
		// fields as seen in the offset's zone.
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date(timeInMillis));
		calendar.setTimeZone(TimeZoneSupport.getTimeZone(offset));
		
		year =  calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, while this class stores months 1 to 12.
		month =  calendar.get(Calendar.MONTH) + 1;
		dayOfMonth =  calendar.get(Calendar.DAY_OF_MONTH);			
		
	}
	
	/**
	 * 
	 * @param year the year as an int convention for the current calendar , can be negative 
	 * @param month the month as an int , should be between 1 and 12, inclusive
	 * @param theDay  the day as an int, should be between 1 and 31, inclusive
	 * @param offset the GMT offset, or null if none
	 * @return XsDate a new XsDate
	 */
	public static XsDate create(int year, int month, int theDay, XsDayTimeDuration offset) throws XsGregorianException {
		
		// Each field passes its own range check before checkCalendar sees the combination.
		checkYear(year);
		checkMonth(month);
		checkDayOfMonth(theDay);
		
		if (offset != null) {
			checkOffset(offset);
		}
		
		checkCalendar(year, month, theDay);
		
		return new XsDate(year, month, theDay, offset);
	}
	
	//==========================
	// Inherited from XsGregorian
	//==========================

	protected XsGregorian newGregorian(int year, int month, int dayOfMonth, int hour, int minute, TimeSpan second, XsDayTimeDuration offset) {
		// The hour, minute and second are dropped, so results of Gregorian arithmetic keep only
		// the date part.
		return new XsDate(year, month, dayOfMonth, offset);
	}

	protected XsGregorian newGregorian(int year, int month, int day, int hour, int minute, BigDecimal second, XsDayTimeDuration offset) {
		return new XsDate(year, month, day, offset);
	}

		//==========================
		// Accessors 
		//==========================
	public int getYear()
		{
		return year;
		}

	public int getMonth()
		{
		return month;
		}

	public int getDayOfMonth()
		{
		return dayOfMonth;
		}

	//==========================
	// Parsing
	//==========================

	/**
	 * @param text
	 * @return XsDate
	 * @throws XmlAtomicValueParseException if the format is wrong or the date is invalid
	 */
	public static XsDate compile(String text) throws XmlAtomicValueParseException {
		
		// A null text is a caller error and throws IllegalArgumentException rather than a parse
		// exception.
		if (text == null) {
			throw new IllegalArgumentException();
		}
		
		// The empty check runs before trim, so all-blank text gets past it and then fails below
		// because it has no '-'.
		if (text.equals("")){
			throw new XmlAtomicValueParseException(
					text, 
					NAME,
					new Exception("length is zero"));
		}

		text = text.trim();
		
		boolean
			neg = false;
		
		int
			offset = 0;
			
		// A leading '-' marks a negative year. It is skipped here and applied only after the
		// zero-year check, so "-0000" is also rejected.
		if ( text.startsWith("-") ) {
			neg = true;
			offset++;
		}
		
		int 
			index = text.indexOf("-", offset);

		if (index == -1) {
			throw new XmlAtomicValueParseException(
				text, NAME);
		}
		// The year runs from after any sign up to the first '-'. With "1994-11-05-03:00" that is
		// characters 0 to 4.
		int
			year = parseIntField(text, offset, index, NAME);
		
		
		// The length check runs after parsing, so a non-numeric year fails in parseIntField first.
		if (index - offset  < 4 ) {
			// Year field needs at least four digits
			throw new XmlAtomicValueParseException(
				text, NAME);
		}
		// With four or more digits a leading zero is allowed only when the value is below 1000.
		// "0999" passes; "01994" fails.
		if (text.charAt(offset) == '0' && year > 999) {
			// Year field is LEFT padded with zeroes 
			throw new XmlAtomicValueParseException(
					text, NAME);
		}
		
		if (year == 0) {
			throw new XmlAtomicValueParseException(
				text, NAME);
		}

		offset = index + 1;
		
		index = text.indexOf("-", offset);
		
		if (index == -1) {
			throw new XmlAtomicValueParseException(
				text, NAME);
		}
		
		// The month is read as exactly two characters. Then the next '-' must sit right after
		// them, at index 7 in the example.
		int
			month = parseIntField(text, offset, offset + 2, NAME);

		if (index != offset + 2) {
			// Month field must have exactly two digits
			throw new XmlAtomicValueParseException(
				text, NAME);
		}
		// This skips the two month digits and the '-', so the day starts at 8 in the example.
		offset += 3;

		int
			day = parseIntField(text, offset, offset + 2, NAME);

		// Anything after the two day digits, such as "-03:00" from index 10, is handed to time
		// zone parsing.
		offset += 2;
		
		if (neg) {
			year = -year;
		}

		if (text.length() > offset) {
			// GMT offset is present (or garbage)
			
			XsDayTimeDuration
				ofs = parseTimeZoneToDayTimeDuration(text, offset, NAME);
				
			// Range and calendar failures from create are rewrapped so that callers see only
			// XmlAtomicValueParseException.
			try {
				return create(year, month, day, ofs);
			} catch (XsGregorianException e) {
				throw new XmlAtomicValueParseException(
						text, NAME, e);
			}
		}
		else {
			
			try {
				return create(year, month, day, null);
			} catch (XsGregorianException e) {
				throw new XmlAtomicValueParseException(
						text, NAME, e);
			}			
		}
	}

	//==========================
	// Comparison
	//==========================
	public boolean equals(Object other) {
		
		if (other == this) {
			return true;
		}
		
		if (other instanceof XsDate) {
			XsDate
				otherDate = (XsDate)other;
			
			XsDayTimeDuration
				otherOfs = otherDate.getGmtOffset();
			
			// A date with an offset never equals one without. Two dates without offsets compare by
			// field, and two with offsets compare by instant, so the same instant in different
			// zones is equal.
			if (m_offset == null || otherOfs == null) {
				if (m_offset == null && otherOfs == null) {
					if (this.getYear() == otherDate.getYear()
							&& this.getMonth() == otherDate.getMonth()
							&& this.getDayOfMonth() == otherDate.getDayOfMonth()) {
						return true;
					}
					else {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				return getTimeSpanSinceEpoch().equals(
						otherDate.getTimeSpanSinceEpoch());
			}
		}
		
		
		return false;
	}
	
	public boolean equals(XsDate xsDate, XmlAtomicValueCompareContext context ) {
		if (xsDate == null){
			throw new IllegalArgumentException("date : "
					+ XsDate.class.getName() + " is null");
		}

		if (context == null) {
			throw new IllegalArgumentException("context : "
					+ XmlAtomicValueCompareContext.class.getName() + " is null");
		}

		return equals(this, xsDate, context);
	}
	
	public String getLegacySerializedForm(SerializationContext ctx){

		return GregorianFormat.DATE.format(this, m_offset);
	}
	public String getSerializedForm(SerializationContext ctx){

		return GregorianFormat.DATE.format(this, m_offset);
	}
	//======================
	// Casting
	//======================

	public String castAsString() {
		return GregorianFormat.DATE.format(this, m_offset);
	}
	

	public XsDate castAsDate() throws XmlAtomicValueCastException {
		return this;
	}


	/**
	 * Dates without a GMT offset are normalized with the context's implicit time zone.
	 * @param otherDate
	 * @param fallbackImplicitTimeZone
	 * @return XsDayTimeDuration
	 */
	public XsDayTimeDuration duration(XsDate  otherDate, XmlAtomicValueCompareContext fallbackImplicitTimeZone) {
		XsGregorian
			date1 = ( m_offset == null ? normalize(fallbackImplicitTimeZone.implicitTimezoneFunction()) : this),
        	date2 = (otherDate.m_offset == null ? otherDate.normalize(fallbackImplicitTimeZone.implicitTimezoneFunction()) : otherDate)
            ;
		TimeSpan
			tim1 = date1.getTimeSpanSinceEpoch(),
			tim2 = date2.getTimeSpanSinceEpoch()
            ;
		TimeSpan
			diff = tim1.subtract(tim2);

		return XsDayTimeDuration.fromTimeSpan(diff);
	}
	
	/**
	 * 
	 * @param otherDate
	 * @return XsDayTimeDuration
	 */
	
	public XsDayTimeDuration duration(XsDate otherDate) {
		
		XmlAtomicValueCompareContext context = 
			new XmlAtomicValueCompareContext(){
			public Collator getDefaultCollation() {
				return null;
			}
			
			public  XsDayTimeDuration implicitTimezoneFunction() {
				
				// The implicit zone is the JVM default zone's offset at the moment of the call, so
				// the result can change across daylight-saving boundaries.
				Date date = new Date();
				return TimeZoneSupport.getDayTimeDuration(
					TimeZone.getDefault(),date);
			}
			
			    public Object getCustomCompareContextProperty(String name) {
				return null;
			    }
		};
		
		return (XsDayTimeDuration) duration(otherDate, context);		
	}

	public XsDate add(XsDuration duration) {
		try {
			return (XsDate) add(this, duration).castAsDate();
		} catch (XmlAtomicValueCastException e) {
			// A cast failure here is not expected for a date result, so it surfaces unchecked.
			throw new RuntimeException();
		}
	}
	
	public XsDate subtract(XsDuration duration) {
		try {
			return (XsDate) add(this, duration.negate()).castAsDate();
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeException();
		}
	}
	
	public XsDate adjustGmtOffset(XsDayTimeDuration offset) {
		try {
			return normalize(offset).castAsDate();
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeException();
		}
	}
	
	//--------------------------
	//  Reflection
	//--------------------------
		public XmlUberType getUberType(){

		return UT.DATE;
	}
    	public ExpandedName getTypeName()
    		{
    		return NAME;
    		}

    	public boolean isEqualOrDerived(ExpandedName fqName)
    		{
    		if (fqName.equals(NAME))
    			{
    			return true;
    			}
    		return false;
    		}
	public long getTimeInMillis(){
		
		Calendar calendar = new GregorianCalendar();
		// clear() zeroes the time fields, so the result is midnight at the start of the day in the
		// chosen zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		if (m_offset != null){
			calendar.setTimeZone(TimeZoneSupport.getTimeZone(m_offset));
		}else {
			// With no offset, the instant depends on the JVM default zone.
			calendar.setTimeZone(TimeZone.getDefault());
		}
		
		return calendar.getTime().getTime();
	}	
	/**
	 * This function generates a XsDate from the input data.
	 * The <b>timeInMillis</b> input is taken as offset since Epoch( midnight of January 1, 1970 UTC). 
	 * Either the data provided in the forms of <b>tz</b> or the local time zone , will be used to determine the timeZone to build the XsDate.
	 * @param timeInMillis
	 * @param tz
	 */
	public XsDate(long timeInMillis, TimeZone tz) {

		// The stored offset is the zone's offset at this instant, so it includes daylight saving
		// when that applies.
		super(TimeZoneSupport.getDayTimeDuration(tz,new Date(timeInMillis)));
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date(timeInMillis));
		if ( tz != null){
		   calendar.setTimeZone(tz);
		   		
		}else{
		   calendar.setTimeZone(TimeZone.getDefault());
		}
		
		year =  calendar.get(Calendar.YEAR);
		month =  calendar.get(Calendar.MONTH) + 1;
		dayOfMonth =  calendar.get(Calendar.DAY_OF_MONTH);		
		
	}
	
	/**
	 * The calendar argument is not used.
	 */
	public int getYear(Calendar calendar) {
		return year;
	}

	public int getMonth(Calendar calendar) {
		return month;
	}

	public int getDayOfMonth(Calendar calendar) {
		return dayOfMonth;
	}

    	public int hashCode(){
	   
	   int
	       hash = year * 365 + month*31 + dayOfMonth;
	   if (m_offset == null){
	       return hash;
	   }else{
	       return hash^m_offset.hashCode();
	   }
	}    
}

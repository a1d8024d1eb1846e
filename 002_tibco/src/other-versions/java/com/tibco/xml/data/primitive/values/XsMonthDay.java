/*
 * Holds an XML Schema gMonthDay: a month, a day of month and an optional time zone offset kept by
 * the superclass. compile reads the "--MM-DD" text form at fixed positions, and create validates
 * each field and then the month and day as a pair before building the value. The month-day
 * formatter produces every string form. equals and hashCode both use the month, the day and the
 * offset.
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
 * XmlAtomicValue xs:gMonthDay.
 * 
 */
public class XsMonthDay extends XsGregorian {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gMonthDay");

	private final int month;
	private final int dayOfMonth;

	public XsMonthDay(Integer month, Integer dayOfMonth) {
		this(month.intValue(), dayOfMonth.intValue());
	}

	public XsMonthDay(int month, int dayOfMonth) {
		this(month, dayOfMonth, null);
	}

	public XsMonthDay(int month, int dayOfMonth, XsDayTimeDuration offset) {
		super(offset);
		this.month = month;
		this.dayOfMonth = dayOfMonth;
	}

	public static XsMonthDay compile(String value) throws XmlAtomicValueParseException {

		if (value == null) {
			throw new IllegalArgumentException();
		} else if (value.equals("")) {
			throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
		}

		// The collapsed text replaces the input, so later errors report the collapsed text rather
		// than the original string.
		value = StringUtilities.collapseWhitespace(value);

		int i = 0;
		if (!value.startsWith("--")) {
			throw new XmlAtomicValueParseException(value, NAME);
		}
		i += 2;

		// Example "--02-29+05:00": the month 2 comes from indexes 2 and 3, the dash is at index 4,
		// the day 29 comes from indexes 5 and 6, and the rest from index 7 is the time zone.
		int month = parseIntField(value, i, i + 2, NAME);
		i += 2;

		// The length test comes first, so input that ends after the month, such as "--02", fails
		// as a parse error instead of reading past the end.
		if (i >= value.length() || value.charAt(i) != '-') {
			throw new XmlAtomicValueParseException(value, NAME);
		}
		i += 1;

		int day = parseIntField(value, i, i + 2, NAME);
		i += 2;

		if (value.length() > i) {
			XsDayTimeDuration offset = parseTimeZoneToDayTimeDuration(value, i, NAME);
			try {
				return create(month, day, offset);
			} catch (XsGregorianException e) {
				throw new XmlAtomicValueParseException(value, NAME, e);
			}
		}

		try {
			return create(month, day, null);
		} catch (XsGregorianException e) {
			throw new XmlAtomicValueParseException(value, NAME, e);
		}
	}

	/**
	 * Month, day and offset are each checked on their own before the pair is checked against the
	 * calendar; a bad value throws XsGregorianException. Because 2000 is a leap year, a February
	 * 29 is judged against a leap year.
	 */
	public static XsMonthDay create(int month, int day, XsDayTimeDuration offset) throws XsGregorianException {

		checkMonth(month);
		checkDayOfMonth(day);
		if (offset != null) {
			checkOffset(offset);
		}

		// Only check if the month and day are out of range.  Otherwise use 2000 as
		// a base year.
		checkCalendar(2000, month, day);

		return new XsMonthDay(month, day, offset);
	}

	protected XsGregorian newGregorian(int year, int month, int day, int hour,
	        int minutes, TimeSpan timeSpan, XsDayTimeDuration offset) {
		// Keeps only the month, day and offset from the full set of fields.
		return new XsMonthDay(month, day, offset);
	}

	protected XsGregorian newGregorian(int year, int month, int day, int hour, int minutes, BigDecimal seconds, XsDayTimeDuration offset) {
		return new XsMonthDay(month, day, offset);
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof XsMonthDay) {
			XsMonthDay that = (XsMonthDay)o;

			if (that.month == this.month) {
				if (that.dayOfMonth == this.dayOfMonth) {
					if (equals(this.m_offset, that.m_offset)) {
						return true;
					}
					return false;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public String getSerializedForm(SerializationContext sc) {
		return GregorianFormatters.MonthDayFormatter.format(this, m_offset);
	}
	public String getLegacySerializedForm(SerializationContext sc) {
		return GregorianFormatters.MonthDayFormatter.format(this, m_offset);
	}
	public String castAsString() {
		return GregorianFormatters.MonthDayFormatter.format(this, m_offset);
	}
	public XmlUberType getUberType() {
		return UT.MONTH_DAY;
	}
	public ExpandedName getTypeName() {
		return NAME;
	}
	public boolean isEqualOrDerived(ExpandedName type) {

		if (type.equals(NAME)) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		// The day is added to the month times 31, so December 25 gives 12 * 31 + 25 = 397. When an
		// offset is present, that result is then mixed with the offset's hash.
		int result = month * 31 + dayOfMonth;
		if (m_offset == null) {
			return result;
		}
		return result ^ m_offset.hashCode();
	}
}

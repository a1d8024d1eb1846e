/*
 * Holds an XML Schema gMonth: a month number plus an optional time zone offset kept by the
 * superclass. compile parses the "--MM" text form, and create checks the fields with the
 * superclass validators before building the value. The month formatter turns the value back into
 * text for every string form. Equality and hashing use the month and the offset together.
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
 * XmlAtomicValue xs:gMonth.
 * 
 */
public class XsMonth extends XsGregorian {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "gMonth");

	private final int month;

	public XsMonth(Integer month) {
		this(month.intValue());
	}

	public XsMonth(int month) {
		this(month, null);
	}

	public XsMonth(int month, XsDayTimeDuration offset) {
		super(offset);
		this.month = month;
	}

	public static XsMonth compile(String value) throws XmlAtomicValueParseException {

		if (value == null) {
			throw new IllegalArgumentException();
		} else if (value.equals("")) {
			throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
		}

		// Whitespace is collapsed before any position checks, so the fixed offsets below are
		// counted in the collapsed text.
		String collapsed = StringUtilities.collapseWhitespace(value);

		int i = 0;
		if (!collapsed.startsWith("--")) {
			throw new XmlAtomicValueParseException(collapsed, NAME, new Exception("the format must be \"--MM\""));
		}
		i += 2;

		// Characters 2 and 3 hold the month. In "--05Z" the month is 5, and index 4 is the next
		// position read.
		int month = parseIntField(collapsed, i, i + 2, NAME);
		i += 2;

		// Anything left after the month is read as a time zone. So "--05Z" passes "Z" to the zone
		// parser, while "--05" ends here with no offset.
		if (collapsed.length() > i) {
			XsDayTimeDuration offset = parseTimeZoneToDayTimeDuration(collapsed, i, NAME);
			try {
				return create(month, offset);
			} catch (XsGregorianException e) {
				throw new XmlAtomicValueParseException(value, NAME, e);
			}
		}
		try {
			return create(month, null);
		} catch (XsGregorianException e) {
			throw new XmlAtomicValueParseException(value, NAME, e);
		}
	}

	/**
	 * Checks the month and, when one is given, the offset, and only then builds the value; a bad
	 * field throws XsGregorianException.
	 */
	public static XsMonth create(int month, XsDayTimeDuration offset) throws XsGregorianException {

		checkMonth(month);
		if (offset != null) {
			checkOffset(offset);
		}

		return new XsMonth(month, offset);
	}

	protected XsGregorian newGregorian(int year, int month, int day, int hour,
	        int minutes, TimeSpan timeSpan, XsDayTimeDuration offset) {
		// Only the month and the offset are kept; the other fields are dropped.
		return new XsMonth(month, offset);
	}

	protected XsGregorian newGregorian(int year, int month, int day, int hour,
	        int minutes, BigDecimal seconds, XsDayTimeDuration offset) {
		return new XsMonth(month, offset);
	}

	public int getMonth() {
		return month;
	}

	public String getSerializedForm(SerializationContext sc) {
		return GregorianFormatters.MonthFormatter.format(this, m_offset);
	}
	public String getLegacySerializedForm(SerializationContext sc) {
		return GregorianFormatters.MonthFormatter.format(this, m_offset);
	}
	public String castAsString() {
		return GregorianFormatters.MonthFormatter.format(this, m_offset);
	}
	public XmlUberType getUberType() {
		return UT.MONTH;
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
		// Without an offset the hash is the month alone; otherwise the month is mixed with the
		// offset's hash. This matches equals, which compares both.
		if (m_offset == null) {
			return month;
		}
		return month ^ m_offset.hashCode();
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof XsMonth) {

			XsMonth that = (XsMonth)o;

			if (that.month == this.month) {
				if (equals(that.m_offset, this.m_offset)) {
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

}

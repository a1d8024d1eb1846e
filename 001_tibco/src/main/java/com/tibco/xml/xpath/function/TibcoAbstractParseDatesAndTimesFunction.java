/*
 * Parses a string with a caller-given date pattern into a Gregorian value. typedValue reads the
 * pattern and the text, parses them strictly with SimpleDateFormat, and passes the Date and a time
 * zone to the subclass's toGregorian. The zone comes from getTimeZone: it is the default zone only
 * when the pattern has an unquoted lowercase z, otherwise null. The format constants and
 * getTimeZoneString are helpers for subclasses building their results.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.SerializedValueConversion;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

abstract class TibcoAbstractParseDatesAndTimesFunction extends AbstractStringTypeFunction {

	/**
	 * Patterns that match the lexical form of each XML Schema date and time type, for subclasses
	 * to use.
	 */
	protected static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	protected static final String TIME_FORMAT = "HH:mm:ss";
	protected static final String DATE_FORMAT = "yyyy-MM-dd";
	protected static final String YEAR_MONTH_FORMAT = "yyyy-MM";
	protected static final String YEAR_FORMAT = "yyyy";
	protected static final String MONTH_DAY_FORMAT = "--MM-dd";
	protected static final String DAY_FORMAT = "---dd";
	protected static final String MONTH_FORMAT = "--MM--";



	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 2) {
			throw new TwoArgsError(m_name); 
		}
		String format;
		try {
			format = m_args[0].stringValue(focus,context);
		}
		catch (ExprException ee) {
			throw new DynamicArgumentError(0,m_name,ee);
		}
		XmlTypedValue str;
		try {
			str = m_args[1].typedValue(focus,context);
		}
		catch (ExprException ee) {
			throw new DynamicArgumentError(1,m_name,ee);
		}
		// An empty second argument yields an empty result before the pattern is compiled, though
		// the pattern argument has already been evaluated by then.
		if (str.size() == 0) {
			return AtomSequence.EMPTY;
		}
		String s = SerializedValueConversion.toStringValue(str, context);
		DateFormat fmt = new SimpleDateFormat(format);
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
		// the next year.
		fmt.setLenient(false);
		
		try {
			return toGregorian(fmt.parse(s), getTimeZone(format), context);
		}
		catch (ParseException e) {
			// Only the parser's message is kept.
			throw new ExprException(e.getMessage());
		}
	}
	

	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		return this.typedValue(focus, context).getSerializedForm(context);
	}
	
	/**
	 * timezone is null when the pattern has no unquoted z field.
	 */
	protected abstract XsGregorian toGregorian(Date date, TimeZone timezone, ExprContext context);
	
	
	protected static String getTimeZoneString(Date time, TimeZone zone) {
		if (zone == null) {
			return "";
		}
		// The zone offset in milliseconds becomes seconds. For 19800 seconds, offHours is 5 and
		// offMins is 30, giving +05:30. For -12600, truncating division and abs give -03:30.
		int diff = (TimeZoneSupport.getTimeZoneOffset(zone, time.getTime()))/1000;
		int offHours = Math.abs(diff / 3600);
		int offMins = Math.abs(diff % 3600) / 60;

		StringBuffer tzstr = new StringBuffer();
		tzstr.append(diff>=0 ? "+" : "-");
		
		String strval = String.valueOf(offHours);
		// A single-digit part gets a leading zero, so both fields are always two digits.
		if (strval.length() == 1) {
			tzstr.append("0");
		}
		tzstr.append(strval);
		tzstr.append(":");
		strval = String.valueOf(offMins);
		if (strval.length() == 1) {
			tzstr.append("0");
		}
		tzstr.append(strval);

		return tzstr.toString();
	}


	protected final static TimeZone getTimeZone(String pattern) {
		boolean containsZ = false;
		boolean inQuote = false;
		// rejects an invalid pattern
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setLenient(false);

		// look for an unquoted time zone letter
		for (int i = 0; !containsZ && i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			// A quote toggles the quoted state, so a z inside literal text is ignored. A doubled
			// quote toggles twice and leaves the state unchanged.
			if (ch == '\'') {
				inQuote = !inQuote;
			}
			else if (ch == 'z' && !inQuote) {
				containsZ = true;
			}
		}
		if (!containsZ) {
			return null;
		}
		return TimeZone.getDefault();
	}
	
	public TibcoAbstractParseDatesAndTimesFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}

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
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.impl.CoerceToStringLegacyMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Base class for functions that parse strings as dates/times.
 */
abstract class FormattedDateTimeFn extends StringFunctionExpr {
	
	/**
	 * Patterns for the XML Schema date/time lexical forms. Each may be used with SimpleDateFormat
	 * and has no zone field.
	 */
	protected static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	protected static final String TIME_PATTERN      = "HH:mm:ss";
	protected static final String DATE_PATTERN      = "yyyy-MM-dd";		
	protected static final String YEAR_MONTH_PATTERN      = "yyyy-MM";		
	protected static final String YEAR_PATTERN      = "yyyy";			
	protected static final String MONTH_DAY_PATTERN = "--MM-dd";	
	protected static final String DAY_PATTERN       = "---dd";		
	protected static final String MONTH_PATTERN     = "--MM--";		
	
	/**
	 * Constructor
	 * @param name -
	 *            name of function.
	 * @see FunctionCallBase
	 */
	public FormattedDateTimeFn(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	@Override
	public XmlTypedValue typedValue (ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length == 2) {
			String formatString;
			try {
				formatString = arguments[0].stringValue(focus, context);
			} catch (ExprException e) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
			XmlTypedValue seq;
	        try {
	            seq = arguments[1].typedValue(focus, context);
	        } catch (ExprException e) {
	            throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
	        }
	        // An empty second argument gives an empty result, before the pattern is compiled or
	        // anything is parsed.
	        if (seq.size() == 0) {
	            return AtomSequence.EMPTY;
	        }

	        String input = CoerceToStringLegacyMode.evaluate(seq, context);

			// The format string comes from the first argument, so the caller decides the pattern
			// at run time.
			SimpleDateFormat format = new SimpleDateFormat(formatString);
			// Strict parsing rejects out-of-range fields, such as month 13 or day 32, instead of
			// rolling them into the next month or year.
			format.setLenient(false);
			try {
				// A time zone is passed only when the pattern has an unquoted 'z'. Otherwise it is
				// null and the subclass builds a value without an offset.
				return toGregorian(format.parse(input), timeZoneFromPattern(formatString), context);
			} catch (ParseException e1) {
				// Only the parse message is kept; the ParseException itself is not chained.
				throw new ExprException(e1.getMessage());
			}
		} else {
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}
	}
	
	public String stringValue (ExprFocus focus, ExprContext context) throws ExprException {
        XmlTypedValue typedValue = typedValue(focus, context);
        return typedValue.getSerializedForm(context);
	}

	protected abstract XsGregorian toGregorian(Date date, TimeZone tz, ExprContext context);
	
	/**
	 * Return the timezone offset as a string.
	 * @param date Date whose timezone offset is to be determined.
	 * @param tz The resolved timezone.
	 * @return The offset formatted as a string. e.g. -08:00, +08:00.
	 */
	protected static String formatTimeZoneOffset(Date date, TimeZone tz) {
		// A null zone means the value carries no offset, so nothing is appended.
		if (tz == null) {
			return "";
		}
		// The offset is turned from milliseconds into seconds for the given instant, so daylight
		// saving time is taken into account. For example, -28800 s gives "-08:00", 19800 s gives
		// "+05:30", and 0 gives "+00:00".
		int offset = TimeZoneSupport.getTimeZoneOffset(tz, date.getTime()) / 1000;
		int hours = 0;
		int mins = 0;
		StringBuffer res = new StringBuffer(); // the result

		// The sign is taken before Math.abs, so a zero offset is written with "+".
		res.append(offset >= 0 ? "+" : "-");

		offset = Math.abs(offset);

		hours = offset / 3600;
		mins = (offset % 3600) / 60;
		// Append hours with a zero(0) padding.
		String tmp = String.valueOf(hours);
		if (tmp.length() == 1)
			res.append("0");
		res.append(tmp);

		res.append(":");

		// Append minutes with a zero(0) padding.
		tmp = String.valueOf(mins);
		if (tmp.length() == 1)
			res.append("0");
		res.append(tmp);

		return res.toString();
	}
	
	/**
	 * Extract from the date pattern whether timezone is required.
	 * @param pattern the date pattern to be matched against
	 * @return the default TimeZone if the pattern has an unquoted 'z', otherwise null.
	 */
	protected final static TimeZone timeZoneFromPattern(String pattern) {
		boolean inQuote = false;
		boolean abuttingZone = false;
		
		SimpleDateFormat dummy = new SimpleDateFormat(pattern);
		dummy.setLenient(false);
		
		for (int i = 0 ; i < pattern.length() ; i++) {
			char c = pattern.charAt(i);
			// A quote toggles literal mode, so a 'z' inside quoted text, as in "'zone'", does not
			// count. A doubled quote toggles twice and leaves the mode as it was.
			if (c == '\'') {
				inQuote = !inQuote;
			}
			else if (c == 'z') {
				if (!inQuote) {
					abuttingZone = true;
				}
			}
		}
		
		return abuttingZone ? TimeZone.getDefault() : null;   
	}
}

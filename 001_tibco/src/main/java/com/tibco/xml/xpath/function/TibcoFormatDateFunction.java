/*
 * Formats an xs:date value as text using a SimpleDateFormat pattern. A call must have two
 * arguments: the pattern string and the lexical date, which is parsed with XsDate.compile. The
 * time zone of the formatter is fixed before formatting. If the value carries an offset, that
 * offset's zone is used. If it has none, the value is normalized to GMT, cast back to a date and
 * formatted in GMT. Parse and cast failures become IllegalArgumentError. Pattern and formatting
 * failures become FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.ArgumentCountException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a date value with a SimpleDateFormat pattern.
 *
 */
class TibcoFormatDateFunction extends AbstractStringTypeFunction {

	/**
	 * Returns the constructor for this function.
	 * @return the constructor
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				initFormatDate();
			}
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoFormatDateFunction(name, args);
			}
			private final void initFormatDate() {
			}
		};
	}

	/**
	 * The pattern is read before the date, and neither is read when the argument count is not two.
	 */
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length == 2) {
			try {
				String formatString = ArgExec.stringValue(m_args, 0, focus, context, m_name);
				// A date string that does not parse raises XmlAtomicValueParseException, which the
				// outer catch turns into IllegalArgumentError.
				XsGregorian date = XsDate.compile(ArgExec.stringValue(m_args, 1, focus, context, m_name));
				
				//DateFormat.format(Date) uses the local TimeZone, so the TimeZone is set explicitly:
				//to the value's own offset if it has one, otherwise to GMT after normalizing.
				DateFormat formatter;
				try {
					// A pattern that SimpleDateFormat rejects, such as one with an unquoted letter
					// 'q', is reported as a FunctionCallException naming both the pattern and the
					// date.
					formatter = new SimpleDateFormat(formatString);
				} catch (IllegalArgumentException e) {
		            throw new FunctionCallException(m_name.getLocalName()+"("+formatString +", "+date+") failed.", e);
				}
				formatter.setLenient(false);
				// With an offset of +05:00, for example, the formatter uses a +05:00 zone, so the
				// fields it prints are the value's own local fields and not a shifted day.
				XsDayTimeDuration offset = date.getGmtOffset();
				if (offset != null) {
					formatter.setTimeZone(TimeZoneSupport.getTimeZone(offset));
					try {
						return formatter.format(new Date(date.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
					} catch (IllegalArgumentException e) {
			            throw new FunctionCallException(m_name.getLocalName()+"("+formatString +", "+date+") failed.", e);
					}
				} else {
					try {
						// A value without an offset is first normalized to the GMT offset; if the
						// result cannot be cast back to a date, IllegalArgumentError is thrown.
						XsGregorian normalized = date.normalize(XsDayTimeDuration.OFFSET_GMT).castAsDate();
						// Fixing GMT here keeps the output independent of the JVM's default time
						// zone.
						formatter.setTimeZone(TimeZoneSupport.TIMEZONE_GMT); // XXX Default to GMT
						try {
							return formatter.format(new Date(normalized.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
						} catch (IllegalArgumentException e) {
				            throw new FunctionCallException(m_name.getLocalName()+"("+formatString +", "+date+") failed.", e);
						}
					} catch (XmlAtomicValueCastException e) {
						throw new IllegalArgumentError(m_name, e);
					}
				}
			} catch (XmlAtomicValueParseException e) {
				throw new IllegalArgumentError(m_name, e);
			}
		} else {
			// Any count other than two ends here, before either argument is evaluated.
			throw new ArgumentCountException(m_name);
		}
	}

	private TibcoFormatDateFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

}

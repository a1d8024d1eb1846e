/*
 * Formats an xs:time value with a SimpleDateFormat pattern. A call must have two arguments: the
 * pattern and the lexical time, which is parsed with XsTime.compile. The value's time span since
 * the epoch becomes a java.util.Date for formatting. The formatter's zone is set to the value's
 * offset when it has one. When it has none, the value is normalized to GMT, cast back to a time
 * and printed in GMT. Parse and cast failures raise IllegalArgumentError, and formatting failures
 * raise FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsTime;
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
 * Formats a time value with a SimpleDateFormat pattern.
 *
 */
class TibcoFormatTimeFunction extends AbstractStringTypeFunction {

	/**
	 * Returns the constructor for this function.
	 * @return the constructor
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				initFormatTime();
			}
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoFormatTimeFunction(name, args);
			}
			private final void initFormatTime() {
			}
		};
	}

	/**
	 * The pattern (argument 0) is evaluated before the time text (argument 1).
	 */
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length == 2) {
			try {
				String formatString = ArgExec.stringValue(m_args, 0, focus, context, m_name);
				// Unparseable time text is reported by the outer catch as IllegalArgumentError.
				XsGregorian time = XsTime.compile(ArgExec.stringValue(m_args, 1, focus, context, m_name));

				//DateFormat.format(Date) uses the local TimeZone, so the TimeZone is set explicitly:
				//to the value's own offset if it has one, otherwise to GMT after normalizing.
				DateFormat formatter = new SimpleDateFormat(formatString);
				formatter.setLenient(false);
				// With an offset of +02:00, for example, a +02:00 zone is used, so the printed
				// hour and minute match those in the value.
				XsDayTimeDuration offset = time.getGmtOffset();
				if (offset != null) {
					formatter.setTimeZone(TimeZoneSupport.getTimeZone(offset));
					try {
						return formatter.format(new Date(time.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
					} catch (IllegalArgumentException e) {
						throw new FunctionCallException(m_name.getLocalName()+"("+formatString +", "+time+") failed.", e);
					}
				} else {
					try {
						// A time without an offset is normalized to GMT; if the cast back to a
						// time fails, the result is IllegalArgumentError.
						XsGregorian normalized = time.normalize(XsDayTimeDuration.OFFSET_GMT).castAsTime();
						// Using GMT explicitly stops the JVM default zone from shifting the
						// printed hour.
						formatter.setTimeZone(TimeZoneSupport.TIMEZONE_GMT); // XXX Default to GMT
						try {
							return formatter.format(new Date(normalized.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
						} catch (IllegalArgumentException e) {
							throw new FunctionCallException(m_name.getLocalName()+"("+formatString +", "+time+") failed.", e);
						}
					} catch (XmlAtomicValueCastException e) {
						throw new IllegalArgumentError(m_name, e);
					}
				}
			} catch (XmlAtomicValueParseException e) {
				throw new IllegalArgumentError(m_name, e);
			}
		} else {
			// Counts other than two fail before any argument is evaluated.
			throw new ArgumentCountException(m_name);
		}
	}

	private TibcoFormatTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

}

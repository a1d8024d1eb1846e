/*
 * Implements a seven-argument function that shifts an xs:dateTime by years, months, days, hours,
 * minutes and seconds, each read as an int through FunctionArgs. Years and months become one
 * year-month duration and the rest one millisecond total, added in that order. A dateTime parse
 * failure becomes a plain ExprException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;

/**
 *
 *	Adds years, months, days, hours, minutes and seconds to a dateTime.
 */
final class DateTimeConstructFn extends FunctionCallBase {

	public DateTimeConstructFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new DateTimeConstructFn(functionName, arguments);
				}
			};
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

		try {
			if (arguments.length == 7) {

				String dateStr = stringArg(0, focus, context);

				XsDateTime s1 = XsDateTime.compile(dateStr);

				int years = FunctionArgs.evalInt(arguments, 1, focus, context, functionName);

				int months = FunctionArgs.evalInt(arguments, 2, focus, context, functionName);

				long days = FunctionArgs.evalInt(arguments, 3, focus, context, functionName);

				long hours = FunctionArgs.evalInt(arguments, 4, focus, context, functionName);

				long mins = FunctionArgs.evalInt(arguments, 5, focus, context, functionName);

				long secs = FunctionArgs.evalInt(arguments, 6, focus, context, functionName);

				{
					int mo = 12 * (years) + months;
					// Days, hours, minutes and seconds collapse into milliseconds in long
					// arithmetic. For example, 1 day, 2 hours, 3 minutes and 4 seconds give
					// 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000.
					long ms = 1000 * (60 * 60 * 24) * days + 1000 * (60 * 60) * hours;
					ms += 1000 * 60 * mins;
					ms += 1000 * secs;

					XsDateTime s3 = s1;
					// A zero total skips that addition, so components that cancel out, such as 1
					// year and -12 months, cause no month addition at all.
					if (mo != 0) {
						s3 = s3.add(new XsYearMonthDuration(mo));
					}
					if (ms != 0) {
						s3 = s3.add(XsDayTimeDuration.makeDayTimeDuration(ms));
					}
					return s3;
				}
			}
			else {
				throw new FunctionCallException(functionName.getLocalName() + "() requires 7 arguments.");
			}
		}
		catch (XmlAtomicValueParseException e) {
			throw new ExprException(e.getMessage());
		}
	}
}

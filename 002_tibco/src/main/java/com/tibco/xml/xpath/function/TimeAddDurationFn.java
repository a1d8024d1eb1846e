/*
 * Implements a four-argument function that adds hours, minutes and seconds to an xs:time. Argument
 * 0 is parsed with XsTime.compile, arguments 1 to 3 are read as ints, and one day-time duration
 * with zero days is added. Argument errors are wrapped with their index, while a time parse
 * failure becomes a plain ExprException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

import java.math.BigDecimal;

/**
 *
 *	Adds hours, minutes and seconds to a time.
 */
final class TimeAddDurationFn extends FunctionCallBase {

	public TimeAddDurationFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new TimeAddDurationFn(functionName, arguments);
				}
			};
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

		try {
			if (arguments.length == 4) {

				String str;
				try {
					str = arguments[0].stringValue(focus, context);
				} catch (ExprException e) {
					throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
				}

				// The time is parsed before the numeric arguments are evaluated, so a malformed
				// time fails first.
				XsTime s1 = XsTime.compile(str);

				int h;
				try {
					h = arguments[1].intValue(focus, context);
				} catch (ExprException e) {
					throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
				}

				int m;
				try {
					m = arguments[2].intValue(focus, context);
				} catch (ExprException e) {
					throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
				}

				int s;
				try {
					s = arguments[3].intValue(focus, context);
				} catch (ExprException e) {
					throw new FunctionCallExceptionDynamicErrorInArgument(3, functionName, e);
				}

				// Unlike the date functions, the duration is built from separate fields and added
				// even when all of them are zero. The seconds go in as a BigDecimal, so h=1, m=30,
				// s=15 gives a duration of 1 hour 30 minutes 15 seconds.
				return s1.add(new XsDayTimeDuration(0
						,h
						,m
						, BigDecimal.valueOf(s)
						));
			}
			else {
				throw new FunctionCallException(functionName.getLocalName()+"() requires 4 arguments.");
			}
		}
		catch (XmlAtomicValueParseException e) {
			throw new ExprException(e.getMessage());
		}
	}
}

/*
 * Formats an xs:date string with a SimpleDateFormat pattern and returns the text. stringValue
 * evaluates both arguments and parses the second with XsDate.compile. It then picks the
 * formatter's time zone: the value's own GMT offset if it has one, otherwise GMT after the value
 * is normalized. Instances come only from the getConstructor factory, because the constructor is
 * private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

import java.text.SimpleDateFormat;
import java.util.Date;

class FormatDateExpr extends StringFunctionExpr {

	private FormatDateExpr(
			ExpandedName functionName, 
			Expr[] argumentExprs) {
		super(functionName, argumentExprs);
	}
	
	/**
	 * Returns a factory whose newInstance wraps any function name and argument array. The argument
	 * count is checked only later, in stringValue.
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(
					ExpandedName functionName, 
					Expr[] argumentExprs) {
				return new FormatDateExpr(functionName, argumentExprs);
			}
		};
	}

	/**
	 * Needs exactly two arguments, the pattern first and the date text second, and fails before
	 * evaluating either one otherwise. Pattern and formatting failures produce a
	 * FunctionCallException whose message holds the local function name, the pattern and the
	 * parsed date, so pattern yyyy gives name(yyyy, date) failed.
	 */
	public String stringValue(ExprFocus focus, ExprContext fp) throws ExprException {
        if (arguments.length != 2) 
        	throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        try {
        	String pattern = FunctionArgs.evalString(arguments, 0, focus, fp, functionName);
            // Text that is not a valid date makes compile throw XmlAtomicValueParseException,
            // which the outermost handler reports as an illegal argument.
            XsDate d = XsDate.compile(FunctionArgs.evalString(arguments, 1, focus, fp, functionName));
            // An invalid pattern makes this constructor throw IllegalArgumentException, which is
            // reported with the pattern and the date, as a failed format is below.
            SimpleDateFormat format;
            try {
                format = new SimpleDateFormat(pattern);
            }
            catch (IllegalArgumentException ex) {
            	throw new FunctionCallException(
            			functionName.getLocalName() + "(" + pattern + ", " + d + ") failed.",
            			ex);
            }
            format.setLenient(false);
            // A null offset means the date was written without a time zone.
            XsDayTimeDuration timezone = d.getGmtOffset();
            if (timezone != null) {
                // With an offset such as +02:00, the epoch milliseconds are printed in the zone
                // built for that offset, so the printed fields match the value as written.
                format.setTimeZone(TimeZoneSupport.getTimeZone(timezone));
                try {
                	return format.format(
                			new Date(d.getTimeSpanSinceEpoch()
                					.getTotalMilliSecondsAsLong()));
                }
                catch (IllegalArgumentException ex) {
                	throw new FunctionCallException(
                			functionName.getLocalName( ) + "(" + pattern + ", " + d + ") failed.",
                			ex);
                }
            }
            try {
            	// With no offset, the value is normalized to the GMT offset and cast back to a
            	// date, then printed in GMT. This keeps the JVM default zone from shifting the
            	// printed day. A failed cast is reported as an illegal argument.
            	XsDate dateTmp = d.normalize(XsDayTimeDuration.OFFSET_GMT)
            			.castAsDate();
                format.setTimeZone(TimeZoneSupport.TIMEZONE_GMT);
                try {
                    return format.format(
                    		new Date(dateTmp.getTimeSpanSinceEpoch()
                    				.getTotalMilliSecondsAsLong()));                                    
                }
                catch (IllegalArgumentException ex) {
                	throw new FunctionCallException(
                			functionName.getLocalName() + "(" + pattern + ", " + d + ") failed.",
                			ex);
                }
            }
            catch (XmlAtomicValueCastException ex) {
                throw new FunctionCallExceptionIllegalArgument(functionName, ex);
            }
        }
        catch (XmlAtomicValueParseException ex) {
            throw new FunctionCallExceptionIllegalArgument(functionName, ex);
        }
	}
}

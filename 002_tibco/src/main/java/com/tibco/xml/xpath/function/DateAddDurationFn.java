/*
 * Implements a four-argument function that shifts an xs:date. Argument 0 is parsed as a date,
 * arguments 1 to 3 are read as integer years, months and days, and the result is the date plus a
 * year-month duration and then a day-time duration. An error while reading an argument is wrapped
 * with that argument's index, and a date parse failure becomes a plain ExprException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

/**
 *
 *	Adds years, months, days to a date.
 */
final class DateAddDurationFn extends FunctionCallBase {
	
	public DateAddDurationFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new DateAddDurationFn(functionName, arguments);
				}
			};
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        
        try {
            if (arguments.length == 4) {

            	String dateStr;
				try {
					dateStr = arguments[0].stringValue(focus, context);
				} catch (ExprException e) {
					throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
				}
                
                // The date is parsed before the numeric arguments are read, so a malformed date
                // fails before any of them is evaluated.
                XsDate s1 = XsDate.compile(dateStr);
                
                int years;
                try {
                    years = arguments[1].intValue(focus, context);
                } catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
                } 
                
                int months;
                try {
                    months = arguments[2].intValue(focus, context);
                } catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
                } 
                
                long days;
                try {
                    // Days are read as an int and widened to long, so the millisecond product
                    // below is computed in long arithmetic.
                    days = arguments[3].intValue(focus, context);
                } catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(3, functionName, e);
                } 
                
                {
                    // Years fold into months and days into milliseconds. For example, 1 year, 2
                    // months and 3 days give mo = 14 and ms = 3 * 86,400,000 = 259,200,000.
                    int mo = 12 * (years) + months;
                    long ms = 1000 * (60 * 60 * 24) * days;
                    
                    XsDate s3 = s1;
                    // Each component is added only when it is non-zero, so zero arguments leave
                    // the parsed date unchanged; months are applied before days.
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
                throw new FunctionCallException(functionName.getLocalName()+"() requires 4 arguments.");
            }
        }
        catch (XmlAtomicValueParseException e) {
            throw new ExprException(e.getMessage());
        }
	}
}

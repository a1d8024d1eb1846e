/*
 * Formats an xs:time string with a SimpleDateFormat pattern, working the same way as the date and
 * dateTime formatters. The text is parsed with XsTime.compile. It is printed in the zone of its
 * own GMT offset when it has one. Otherwise it is normalized to the GMT offset, cast back to a
 * time and printed in GMT.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

import java.text.SimpleDateFormat;
import java.util.Date;

class FormatTimeExpr extends StringFunctionExpr {

    private FormatTimeExpr(
    		ExpandedName fn, 
    		Expr[] argumentTypeExprs) {
        super(fn, argumentTypeExprs);
    }

    /**
     * Factory for instances; the constructor is private, so this is the only way to create one.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(
            		ExpandedName fn, 
            		Expr[] argumentTypeExprs) {
            	return new FormatTimeExpr(fn, argumentTypeExprs);
            }
        };
    }

    /**
     * Needs two arguments, the pattern first and the time text second. Text that is not a valid
     * time is reported as FunctionCallExceptionIllegalArgument.
     */
    public String stringValue(ExprFocus focus, ExprContext fp) throws ExprException {
        if (arguments.length != 2) 
        	throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        try {
            String pattern = FunctionArgs.evalString(arguments, 0, focus, fp, functionName);
            XsTime t = XsTime.compile(FunctionArgs.evalString(arguments, 1, focus, fp, functionName));
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            XsDayTimeDuration timezone = t.getGmtOffset();
            // A non-null offset, for example +01:00, fixes the formatter's zone, so the printed
            // hour is the hour written in the value.
            if (timezone != null) {
                format.setTimeZone(TimeZoneSupport.getTimeZone(timezone));
                try {
                    return format.format(new Date(t.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
                }
                catch (IllegalArgumentException ex) {
                	// The message holds the local function name, the pattern and the parsed time,
                	// to help find which call failed.
                	throw new FunctionCallException(
                			functionName.getLocalName() + "(" + pattern + ", " + t + ") failed.",
                			ex);
                }
            }
            try {
                // A time with no zone is normalized to the GMT offset and printed in GMT, so the
                // JVM default zone cannot move the hour.
                XsTime timeTmp = t.normalize(XsDayTimeDuration.OFFSET_GMT).castAsTime();
                format.setTimeZone(TimeZoneSupport.TIMEZONE_GMT);
                try {
                    return format.format(new Date(timeTmp.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));                                    
                }
                catch (IllegalArgumentException ex) {
                	throw new FunctionCallException(
                			functionName.getLocalName() + "(" + pattern + ", " + t + ") failed.",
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

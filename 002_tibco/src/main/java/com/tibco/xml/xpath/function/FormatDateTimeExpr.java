/*
 * Formats an xs:dateTime string with a SimpleDateFormat pattern and keeps the time of day. After
 * both arguments are evaluated, a GMT offset on the value, if present, sets the formatter's zone.
 * Otherwise the value is normalized to GMT, cast back to a dateTime and printed in GMT.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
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

class FormatDateTimeExpr extends StringFunctionExpr {

    private FormatDateTimeExpr(
    		ExpandedName functionName, 
    		Expr[] argumentTypeExprs) {
        super(functionName, argumentTypeExprs);
    }

    /**
     * Factory for instances; the constructor is private, so expressions are built only through
     * this.
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(
            		ExpandedName functionName, 
            		Expr[] argumentTypeExprs) {
            	return new FormatDateTimeExpr(
            			functionName, 
            			argumentTypeExprs);
            }
        };
    }

    /**
     * Needs two arguments, the pattern first and the dateTime text second. Malformed text makes
     * XsDateTime.compile throw XmlAtomicValueParseException, which is reported as
     * FunctionCallExceptionIllegalArgument.
     */
    public String stringValue(ExprFocus focus, ExprContext fp) throws ExprException {
        if (arguments.length != 2) throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        try {
            String pattern = FunctionArgs.evalString(arguments, 0, focus, fp, functionName);
            XsDateTime dt = XsDateTime.compile(FunctionArgs.evalString(arguments, 1, focus, fp, functionName));
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            XsDayTimeDuration timezone = dt.getGmtOffset();
            // With an offset such as -05:00, the epoch milliseconds are formatted in that offset's
            // zone, so hours and days print as they were written in the value.
            if (timezone != null) {
                format.setTimeZone(TimeZoneSupport.getTimeZone(timezone));
                try {
                    // An IllegalArgumentException while formatting is reported with the pattern
                    // and the parsed value in the message.
                    return format.format(new Date(dt.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
                }
                catch (IllegalArgumentException ex) {
                    throw new FunctionCallException(functionName.getLocalName() + "(" + pattern + ", " + dt + ") failed.", ex);
                }
            }
            try {
                // A value with no offset is first normalized to the GMT offset. Setting GMT on the
                // formatter then keeps the JVM default zone out of the output. A failed cast is
                // reported as an illegal argument.
                XsDateTime dateTmp = dt.normalize(XsDayTimeDuration.OFFSET_GMT).castAsDateTime();
                format.setTimeZone(TimeZoneSupport.TIMEZONE_GMT);
                try {
                    return format.format(new Date(dateTmp.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));                                    
                }
                catch (IllegalArgumentException ex) {
                    throw new FunctionCallException(functionName.getLocalName() + "(" + pattern + ", " + dt + ") failed.", ex);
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

/*
 * Builds an xs:dateTime with no timezone from six integer arguments (year, month, day, hour,
 * minute, seconds) or from seven, which add milliseconds. Each argument is evaluated in order, and
 * a failure is reported with its index. A configuration flag, read once when the class loads,
 * chooses whether the seconds value goes through createDateTime or is built inline. The two paths
 * pass a different BigDecimal scale to XsDateTime.create. Date errors from XsDateTime.create
 * become a "failed" FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

import java.math.BigDecimal;

/**
 * xs:dateTime constructor function.
 * 
 *
 */
final class DateTimeConstructorFunction extends FunctionCallBase {

    /**
     * The flag is read a single time when the class loads, so changing the property later has no
     * effect on this class.
     */
    private static final boolean hasTimezone = XMLSDKConfig.getBooleanProperty(XMLSDKConfig.KEY_XPATH_CREATE_DATETIME_HAS_TIMEZONE);

    private DateTimeConstructorFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateTimeConstructorFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // The six-argument form has whole seconds only. The seven-argument branch below repeats
        // the same reads and adds a millisecond argument.
        if (arguments.length == 6) {
        	int year;
            try{
            	year =  arguments[0].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            
            int month;
            try{
            	month =  arguments[1].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            
            int day;
            try{
            	day =  arguments[2].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
            }
            
            int hour;
            try{
            	hour =  arguments[3].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(3, functionName, e);
            }
            
            int minute;
            try{
            	minute =  arguments[4].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(4, functionName, e);
            }
            
            int seconds;
            try{
            	seconds =  arguments[5].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(5, functionName, e);
            }
            
            try {
                // With the flag set, createDateTime is called with 0 milliseconds. For seconds 5
                // it passes 5.000 (scale 3), whereas the line below passes 5 (scale 0).
                if (hasTimezone) {
                    return createDateTime(year, month, day, hour, minute, seconds, 0);
                }
                // Both paths pass a null timezone, so the result has no timezone whichever way the
                // flag is set.
                return XsDateTime.create(year, month, day, hour, minute, BigDecimal.valueOf(seconds), null);
            } catch (XsGregorianException e) {
                throw new FunctionCallException(functionName.getLocalName() + "() failed.", e);
            }
        	
        } else if (arguments.length == 7) {
        	
        	// The seven-argument form reads the same first six values and then the milliseconds as
        	// argument index 6.
        	int year;
            try{
            	year =  arguments[0].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            
            int month;
            try{
            	month =  arguments[1].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            
            int day;
            try{
            	day =  arguments[2].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
            }
            
            int hour;
            try{
            	hour =  arguments[3].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(3, functionName, e);
            }
            
            int minute;
            try{
            	minute =  arguments[4].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(4, functionName, e);
            }
            
            int seconds;
            try{
            	seconds =  arguments[5].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(5, functionName, e);
            }
            
            int millis;
            try{
            	millis =  arguments[6].intValue(focus , context);
            } catch (ExprException e){
            	throw new FunctionCallExceptionDynamicErrorInArgument(6, functionName, e);
            }
            
            try {
                if (hasTimezone) {
                    return createDateTime(year, month, day, hour, minute, seconds, millis);
                }
                // Milliseconds become a fraction of a second, which is then added to the seconds.
                // For seconds 5 and millis 250, 250 becomes 0.250, and the sum is 5.250.
                BigDecimal ms = BigDecimal.valueOf(millis).movePointLeft(3).add(BigDecimal.valueOf(seconds));
                return XsDateTime.create(year, month, day, hour, minute, ms, null);
            } catch (XsGregorianException e) {
                throw new FunctionCallException(functionName.getLocalName() + "() failed.", e);
            }
        }
        // Only six or seven arguments are accepted. Any other count ends here.
        throw new FunctionCallException(functionName.getLocalName() + "() requires six or seven arguments.");
    }

    /**
     * Converts whole seconds plus milliseconds into a decimal seconds value, always at scale 3 or
     * more, before creating the dateTime with no timezone.
     */
    private static XsDateTime createDateTime(int year, int month, int day, int hour, int minute, int seconds, int millis) throws XsGregorianException {
        // movePointLeft(3) sets the scale to 3 even for 0 milliseconds. For example, 0 gives
        // 0.000.
        BigDecimal ms = BigDecimal.valueOf(millis).movePointLeft(3);
        // Zero seconds are not added, and the result is unchanged because ms already holds the
        // fractional part. Seconds 7 and millis 0 give 7.000.
        if (seconds != 0) {
            ms = ms.add(BigDecimal.valueOf(seconds));
        }
        return XsDateTime.create(year, month, day, hour, minute, ms, null);
    }
}

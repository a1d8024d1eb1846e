/*
 * Builds an xs:date from three integer arguments: year, month and day, evaluated in that order.
 * The date is created with no timezone. Range errors from XsDate.create are reported as a failure
 * of this function.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

/**
 * xs:date constructor function.
 * 
 *
 */
final class DateConstructorFunction extends FunctionCallBase {

    private DateConstructorFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateConstructorFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Any count other than three reaches the generic FunctionCallException at the end, not an
        // arity-specific exception type.
        if (arguments.length == 3) {
        	int year;
            try{
            	// Each argument is read as an int. A failure is rewrapped with that argument's
            	// index, 0 to 2, so the message names which part failed.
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
            
            XsDate date;
            try {
            	// Null is passed for the timezone, so the created date carries none. An
            	// out-of-range combination, as XsDate.create judges it, raises
            	// XsGregorianException.
            	date = XsDate.create (year, month, day, null);
            } catch (XsGregorianException e) {
                // The original XsGregorianException is kept as the cause, so its detail stays
                // available to the caller.
                throw new FunctionCallException(functionName.getLocalName() + "() failed.", e);
            }
            return date;
        }
        throw new FunctionCallException(functionName.getLocalName() + "() requires three arguments.");
    }
}

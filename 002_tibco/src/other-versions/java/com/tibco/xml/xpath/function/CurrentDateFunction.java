/*
 * Returns the date part of the current date-time that the execution context supplies. execute,
 * typedValue and stringValue all call evaluateCurrentDate, which requires zero arguments and casts
 * the context's date-time to a date. The three views therefore differ only in how they present
 * that date.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

final class CurrentDateFunction extends FunctionCallBase {

    private CurrentDateFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor(){
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CurrentDateFunction(functionName, arguments);
            }            
        };
    }
    /**
     * Each call asks the context again; whether repeated calls see the same instant depends on the
     * context.
     */
    private XsDate evaluateCurrentDate(ExprContext ec) throws ExprException{
        if(arguments.length == 0){
            // The current date-time, with its implicit timezone, is supplied by the context.
            XsDateTime currentTime = ec.currentDateTimeFunction();
            try {
                return currentTime.castAsDate(); 
            }catch (XmlAtomicValueCastException e) {
                // a dateTime is always castable to a date
                throw new RuntimeException();
            }
        }else{
            // Passing any argument makes the call fail with FunctionCallExceptionRequiresNoArgs.
            throw new FunctionCallExceptionRequiresNoArgs(functionName);
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext ec)
    throws ExprException {
        return evaluateCurrentDate(ec);
    }
    
    @Override
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        return evaluateCurrentDate(ec);
    }

    @Override
    public String stringValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        // The string form comes from the date's own castAsString, not from a separate formatter.
        return evaluateCurrentDate(ec).castAsString();
    }

}

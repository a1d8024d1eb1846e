/*
 * Produces the current date by taking the current dateTime from the evaluation context and casting
 * it to a date. execute, typedValue and stringValue all go through getCurrentDate, so within one
 * context they report the same date, and any argument makes each of them fail.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

final class CurrentDateFunction extends AbstractFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new CurrentDateFunction(name, args);
            }
        };
    }
    
    private XsDate getCurrentDate(ExprContext context) throws ExprException {
    	if (m_args.length == 0){
    		// The moment comes from the context rather than from a clock read here, so the date
    		// follows whatever dateTime the context supplies.
    		XsGregorian gregorian = context.currentDateTimeFunction();
    		try {
				// castAsDate declares XmlAtomicValueCastException; it is rethrown unchecked, so
				// callers get a RuntimeException rather than an ExprException.
				return gregorian.castAsDate();
			} catch (XmlAtomicValueCastException e) {
				// shouldn't happen; throw an unchecked exception
				throw new RuntimeException();
			}
    	}
    	// Any argument at all makes every entry point throw NoArgsError.
    	throw new NoArgsError(m_name);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException{
        return getCurrentDate(context);
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
    	return getCurrentDate(context);
    }

    /**
     * The string form is the lexical date produced by castAsString on the XsDate.
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException{
    	XsDate date = getCurrentDate(context);
    	return date.castAsString(); 
    }
    
    private CurrentDateFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}

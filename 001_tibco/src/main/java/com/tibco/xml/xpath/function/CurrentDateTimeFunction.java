/*
 * Returns the current dateTime exactly as the evaluation context supplies it. execute, typedValue
 * and stringValue share getCurrentDateTime, so they agree for a given context, and supplying any
 * argument makes all three throw.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

final class CurrentDateTimeFunction extends AbstractFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new CurrentDateTimeFunction(name, args);
            }
        };
    }
    
    private XsDateTime getCurrentDateTime(ExprContext context) throws ExprException {
    	if (m_args.length == 0){
    		// No conversion is done; the context's XsDateTime object is returned as it is.
    		return context.currentDateTimeFunction();
    	}
    	// A call with one or more arguments throws NoArgsError on each evaluation.
    	throw new NoArgsError(m_name);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException{
        return getCurrentDateTime(context);
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
    	return getCurrentDateTime(context);
    }

    /**
     * The string result is the castAsString form of the same dateTime that execute returns.
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException{
    	XsDateTime dateTime = getCurrentDateTime(context);
    	return dateTime.castAsString(); 
    }
    
    private CurrentDateTimeFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}

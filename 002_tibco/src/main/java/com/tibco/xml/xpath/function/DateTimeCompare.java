/*
 * Implements a two-argument XPath function that compares two dateTimes. Each argument is evaluated
 * to a sequence, and only the first atom of the first item's typed value is used. That atom is
 * cast to XsDateTime, and the pair is compared with the context's implicit timezone. Legacy mode
 * gets the int result wrapped as an XsDouble; otherwise it is wrapped as an XsInt.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Compares two dateTimes and returns the comparison result of the first against the second,
 * using the context's implicit timezone. An empty argument is an error.
 * In legacy mode the result is a double, otherwise an int.
 */
class DateTimeCompare extends FunctionCallBase {
	
    private DateTimeCompare(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateTimeCompare(functionName, arguments);
            }
        };
    }
    
    /**
     * Argument 0 is evaluated and checked for emptiness before argument 1 is touched, so errors
     * are always reported for the first operand first.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
        	XmlSequence operand1;
            try {
            	operand1 = arguments[0].execute(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
    		if (operand1.isEmpty()) {
    			throw new FunctionCallException(functionName.getLocalName()+"() operand1 is empty");
    		}
        	XmlSequence operand2;
            try {
            	operand2 = arguments[1].execute(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
    		if (operand2.isEmpty()) {
    			throw new FunctionCallException(functionName.getLocalName()+"() operand2 is empty");
    		}
    		// A sequence may hold an item whose typed value has no atoms, so this second emptiness
    		// check guards the getAtom(0) calls below.
    		XmlTypedValue value1 = operand1.getItem(0).getTypedValue();
    		if (value1.isEmpty()) {
    			throw new FunctionCallException(functionName.getLocalName()+"() operand1 value is empty");
    		}
    		XmlTypedValue value2 = operand2.getItem(0).getTypedValue();
    		if (value2.isEmpty()) {
    			throw new FunctionCallException(functionName.getLocalName()+"() operand2 value is empty");
    		}
    		XsDateTime atom1;
    		// Failure to cast either first atom to dateTime becomes an illegal-argument error of
    		// this function, carrying the cast exception as cause.
    		try {
    			atom1 = value1.getAtom(0).castAsDateTime();
    		}
    		catch (XmlAtomicValueCastException ex) {
    			throw new FunctionCallExceptionIllegalArgument(functionName, ex);
    		}
    		XsDateTime atom2;
    		try {
    			atom2 = value2.getAtom(0).castAsDateTime();
    		}
    		catch (XmlAtomicValueCastException ex) {
    			throw new FunctionCallExceptionIllegalArgument(functionName, ex);
    		}
    		// Both values and the implicit timezone go into compareTo, and its int result is
    		// returned as it is; legacy mode only changes the wrapper type.
    		int result = atom1.compareTo(atom2, context.implicitTimezoneFunction());
    		if (context.isLegacyMode()) {
    			return XsDouble.makeDouble(result);
    		}
    		else {
    			return new XsInt(result);
    		}
        }
        else {
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        }
	}
	
    
}

/*
 * Implements a two-argument XPath function that compares two dates. Each argument is evaluated to
 * a sequence, the first item's typed value is taken, and its first atom is cast to XsDate; extra
 * items and atoms are ignored. The dates are compared with the context's implicit timezone. The
 * int result is returned as an XsDouble in legacy mode and as an XsInt otherwise.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDate;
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
 * Compares two dates and returns the comparison result of the first against the second,
 * using the context's implicit timezone. An empty argument is an error.
 * In legacy mode the result is a double, otherwise an int.
 */
class DateCompare extends FunctionCallBase {
	
    private DateCompare(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateCompare(functionName, arguments);
            }
        };
    }
    
    /**
     * Checks run in a fixed order. Argument 0 is evaluated and tested for emptiness before
     * argument 1 is evaluated, so an empty first operand is reported without the second ever being
     * evaluated.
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
    		// An item can be present yet have an empty typed value, so emptiness is checked again
    		// at the value level before getAtom(0) is called.
    		XmlTypedValue value1 = operand1.getItem(0).getTypedValue();
    		if (value1.isEmpty()) {
    			throw new FunctionCallException(functionName.getLocalName()+"() operand1 value is empty");
    		}
    		XmlTypedValue value2 = operand2.getItem(0).getTypedValue();
    		if (value2.isEmpty()) {
    			throw new FunctionCallException(functionName.getLocalName()+"() operand2 value is empty");
    		}
    		XsDate atom1;
    		// A first atom that cannot be cast to a date is reported as an illegal argument of
    		// this function, and the cast exception is kept as its cause.
    		try {
    			atom1 = value1.getAtom(0).castAsDate();
    		}
    		catch (XmlAtomicValueCastException ex) {
    			throw new FunctionCallExceptionIllegalArgument(functionName, ex);
    		}
    		XsDate atom2;
    		try {
    			atom2 = value2.getAtom(0).castAsDate();
    		}
    		catch (XmlAtomicValueCastException ex) {
    			throw new FunctionCallExceptionIllegalArgument(functionName, ex);
    		}
    		// The comparison takes the context's implicit timezone as well as both dates. The int
    		// it returns is passed on unchanged; only its wrapper type depends on legacy mode.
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

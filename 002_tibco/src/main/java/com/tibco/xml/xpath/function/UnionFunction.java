/*
 * Implements a two-argument XPath function that returns the union of two sequences. Both arguments
 * are evaluated in order, and an error in either is rewrapped with its zero-based index. The
 * results are combined by UnionSupport.evaluate, whose output is returned unchanged.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.UnionSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Union of two sequences.
 */
final class UnionFunction extends FunctionCallBase {
	
    private UnionFunction(ExpandedName functionName, Expr[] arguments) {
	    super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new UnionFunction(functionName, arguments);
            }
        };
    }
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Any other count falls through to the requires-two-arguments error without evaluating
        // anything.
        if (arguments.length == 2) {
        	XmlSequence operand1;
        	try {
        		operand1 = arguments[0].execute(focus, context);
        	}
        	catch (ExprException e) {
        		throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
        	}
        	XmlSequence operand2;
        	try {
        		operand2 = arguments[1].execute(focus, context);
        	}
        	catch (ExprException e) {
        		throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
        	}
            // Both operands are fully evaluated before the union, so an error in the second
            // argument is raised even when the first is empty.
            return UnionSupport.evaluate(operand1, operand2);
        }
        else {
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        }
	}
	
}

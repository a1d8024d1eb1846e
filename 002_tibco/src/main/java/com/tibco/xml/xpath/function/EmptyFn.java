/*
 * Tests whether its single argument evaluates to the empty sequence: it returns XsBoolean TRUE if
 * so and FALSE for any sequence of one or more items.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implement the fn:empty() function.
 */
class EmptyFn extends FunctionCallBase {
    
    private EmptyFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }
    
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new EmptyFn(functionName, args);
            }
        };
    }

    /**
     * Only emptiness is checked, so the items are never atomised or inspected. Any other argument
     * count fails at execution with FunctionCallExceptionRequiresOneArg. An error while evaluating
     * the argument is reported against position 0.
     */
    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        if (arguments.length == 1) {
            XmlSequence arg;
            try {
                arg = arguments[0].execute(f, c);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            if (arg.isEmpty()) {
                return XsBoolean.TRUE;
            } else {
                return XsBoolean.FALSE;
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }

}

/*
 * Returns the shared empty-sequence constant for a call with no arguments and rejects any call
 * that has arguments.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

/**
 * Implement the fn:empty-sequence() function.
 */
class EmptySequenceFn extends FunctionCallBase {
    
    private EmptySequenceFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new EmptySequenceFn(functionName, args);
            }
        };
    }


    /**
     * Nothing is evaluated, and the same ItemSequence.EMPTY instance is returned on every call.
     * Because the constructor accepts any array, passing one or more arguments raises
     * FunctionCallExceptionRequiresNoArgs only at execution time.
     */
    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        if (arguments.length == 0) {
            return ItemSequence.EMPTY;
        } else {
            throw new FunctionCallExceptionRequiresNoArgs(functionName);
        }
    }

}

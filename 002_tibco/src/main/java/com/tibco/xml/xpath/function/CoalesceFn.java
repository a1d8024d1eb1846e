/*
 * Implements a two-argument fallback function. It evaluates the first argument as a sequence and
 * returns it unless it is empty, in which case it evaluates and returns the second. Instances come
 * only from the constructor factory, because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns the first argument, or the second one if the first is empty.
 */
class CoalesceFn extends FunctionCallBase {

    /**
     * Constructor
     * @param functionName  The function name.
     * @param arguments the arguments to the function.
     */
    private CoalesceFn(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments); 
    }
    
    /**
     * Create the constructor.
     */
    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CoalesceFn(functionName, arguments);
            }
        };
    }

    /**
     * The second argument is evaluated only when the first yields an empty sequence, so its errors
     * or cost arise only in that case. A non-empty first result is returned as is.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length != 2) {
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        }
        
        XmlSequence firstArg = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
        
        if (firstArg.isEmpty()) {
            return FunctionArgs.evalSequence(arguments, 1, focus, context, functionName);
        }
        else {
            return firstArg;
        }
    }
}

/*
 * A zero-argument function whose result is exactly the sequence that the expression context's
 * inputFunction supplies. Any argument makes execute throw a FunctionCallException that names the
 * function. Instances are created only through the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;

/**
 * Implements the non-standard <code>input()</code> function.
 * @see ExprContext#inputFunction()
 */
class InputFunction extends FunctionCallBase {
    private InputFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new InputFunction(functionName, arguments);
            }
        });
    }

    /**
     * The argument count is checked on every evaluation rather than when the call expression is
     * built.
     */
    public XmlSequence execute(ExprFocus ctx,ExprContext exprcontext) throws ExprException {
        if (arguments.length==0) {
            return exprcontext.inputFunction();
        }
        throw new FunctionCallException(functionName.getLocalName()+"() requires no arguments.");
    }
}

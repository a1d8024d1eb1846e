/*
 * Implements a one-argument function that returns the empty sequence or the single item of its
 * evaluated argument and throws when the argument holds more; createFactory is the only way to
 * build it, as the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FoExceptionMoreThanOneItem;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Function implementation for fn:zero-or-one.
 */
class ZeroOrOneFunction extends FunctionCallBase {

    private ZeroOrOneFunction(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ZeroOrOneFunction(functionName, arguments);
            }
        };
    }

    /**
     * Checks arity before evaluating, so a wrong argument count throws without evaluating any
     * argument. Example: an empty argument yields ItemSequence.EMPTY, (x) yields x, and (x, y)
     * throws FoExceptionMoreThanOneItem.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == arguments.length) {
            XmlSequence arg0 = ArgumentEvaluator.evaluate(arguments, 0, focus, context, functionName);
            int arg0Length = arg0.size();
            if (arg0Length == 0) {
                return ItemSequence.EMPTY;
            } else if (1 == arg0Length) {
                // Returns the lone item itself rather than the sequence that held it.
                return arg0.getItem(0);
            } else {
                throw new FoExceptionMoreThanOneItem(functionName);
            }
        } else {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }
}

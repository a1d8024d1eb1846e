/*
 * Raises an error through the evaluation context. With no argument it calls c.error(), with one
 * item it passes that item, and with an empty or multi-item argument it reports
 * ExprError.ILLEGAL_ARGUMENT_EXCEPTION.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprError;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

/**
 * Implement the fn:error() function.
 */
class ErrorFn extends FunctionCallBase {
    
    private ErrorFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new ErrorFn(functionName, args);
            }
        };
    }


    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        if (arguments.length == 0) {
            // Whether c.error returns or throws is decided by the context; if it returns,
            // execution ends at the empty sequence below.
            c.error();
        } else if (arguments.length == 1) {
        	XmlSequence arg;
            try {
				arg = arguments[0].execute(f, c);
			} catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
            // Only a single item is handed to the context. Zero items and two or more items both
            // map to the same illegal-argument code.
            if (arg.isSingleton()) {
                c.error(arg.getItem(0));
            } else if (arg.isEmpty()) {
                c.error(ExprError.ILLEGAL_ARGUMENT_EXCEPTION);
            } else {
                c.error(ExprError.ILLEGAL_ARGUMENT_EXCEPTION);
            }
        } else {
            throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
        }
        // Reached only when the context's error call returns without throwing.
        return ItemSequence.EMPTY;
    }
}

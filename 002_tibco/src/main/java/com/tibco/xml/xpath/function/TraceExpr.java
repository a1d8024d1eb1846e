/*
 * The result is whatever ExprContext.traceFunction returns for the evaluated sequence and message,
 * so the context decides both what is reported and what flows on to the caller. Exactly two
 * arguments are accepted.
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
 * Passes a sequence and a trace message to the context's trace function
 */
class TraceExpr extends FunctionCallBase {
    private TraceExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TraceExpr(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            XmlSequence seq = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
            // Both arguments are evaluated before the trace call, so an error in either one means
            // the call is never made.
            String trace = FunctionArgs.evalString(arguments, 1, focus, context, functionName);

            XmlSequence returnval = context.traceFunction(seq, trace);
            return returnval;
        } 
        else {
            // Any arity other than two fails without evaluating either argument.
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        }
    }
}

/*
 * Evaluates its first argument as a sequence and its second as a label string. It hands both to
 * the context's traceFunction and returns whatever that call returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * Passes a value and a label to the context's trace function.
 */
class TraceFunction extends AbstractFunction {

    /**
     * Returns an ExprConstructor which constructs a TraceFunction
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TraceFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 2) {
            // The value is passed as the whole sequence from ArgExec.execute, not as a string, so
            // the context decides how to report it; Java evaluates the value before the label.
            return context.traceFunction(ArgExec.execute(m_args,0, focus, context, m_name),
                    ArgExec.stringValue(m_args,1, focus, context, m_name));
        } else {
            throw new TwoArgsError(m_name);
        }
    }

    /**
     * private constructor
     */
    private TraceFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }
}

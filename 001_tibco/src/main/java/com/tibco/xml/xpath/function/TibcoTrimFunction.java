/*
 * Returns the string value of its single argument with leading and trailing whitespace removed;
 * constructor() supplies the factory that creates instances.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Removes leading and trailing whitespace from the string value of its
 * single argument.
 */
class TibcoTrimFunction extends AbstractStringTypeFunction {

    /**
     * Returns an ExprConstructor which constructs a TibcoTrimFunction
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TibcoTrimFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext)
     */
    public String stringValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 1) {
            // String.trim removes every leading and trailing character at or below U+0020, control
            // characters included, so "  a b \n" becomes "a b".
            return ArgExec.stringValue(m_args, 0, focus, context, m_name)
                    .trim();

        }
        // Any argument count other than one, including zero, is rejected.
        throw new ArgumentCountException(m_name);

    }

    /**
     * Constructor
     */
    private TibcoTrimFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }
}

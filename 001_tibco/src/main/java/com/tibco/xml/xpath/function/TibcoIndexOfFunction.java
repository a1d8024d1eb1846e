/*
 * Evaluates a two-argument function call to the 1-based position of the first occurrence of its
 * second string argument within its first, as a double; constructor() supplies a factory that
 * builds instances from a function name and argument expressions.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class TibcoIndexOfFunction extends AbstractDoubleTypeFunctionExpr {

    /** 
     * Construct <code>TibcoIndexOfFunction</code> instances
     * 
     * @return TibcoIndexOfFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoIndexOfFunction(fname, args);
            }

            private final void init() {}
        };
    }
    
    public double doubleValue(ExprFocus f, ExprContext c) throws ExprException {
        // Any other argument count is rejected with TwoArgsError, not evaluated.
        if (m_args.length == 2) {

            String text =
                ArgExec.stringValue(m_args, 0, f, c, m_name);

            String substr
                = ArgExec.stringValue(m_args, 1, f, c, m_name);

            // Java's 0-based index, or -1 on a miss; an empty search string matches at 0.
            int index = text.indexOf(substr);

            if (index < 0) return index;

            // Shifts to 1-based: "abc" searched for "c" gives 2, returned as 3.
            return index + 1;

        } else {
            throw new TwoArgsError(m_name);
        }
    }
    
    /**
     * Construct an IndexOf Expr.
     * 
     * @param fname the name of this function
     * @param args the arguments to the function
     */
    private TibcoIndexOfFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}

/*
 * Evaluates a two-argument function call to the 1-based position of the last occurrence of its
 * second string argument within its first, as a double, with -1 when there is none; constructor()
 * supplies the factory that builds instances.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class TibcoLastIndexOfFunction extends AbstractDoubleTypeFunctionExpr {

    /** 
     * Construct <code>TibcoLastIndexOfFunction</code> instances
     * 
     * @return TibcoLastIndexOfFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoLastIndexOfFunction(fname, args);
            }

            private final void init() {}
        };
    }
    
    public double doubleValue(ExprFocus f, ExprContext c) throws ExprException {
        if (m_args.length == 2) {

            String text =
                ArgExec.stringValue(m_args, 0, f, c, m_name);

            String substr
                = ArgExec.stringValue(m_args, 1, f, c, m_name);

            // lastIndexOf with an empty search string yields text.length(), so "abc" and "" give
            // 3, returned as 4.
            int index = text.lastIndexOf(substr);

            // A miss stays -1; it is not shifted to 0.
            if (index < 0) return index;

            // "abab" searched for "ab" gives index 2 and returns 3.
            return index + 1;

        } else {
            throw new TwoArgsError(m_name);
        }
    }
    
    /**
     * Construct a LastIndexOf Expr.
     * 
     * @param fname the name of this function
     * @param args the arguments to the function
     */
    private TibcoLastIndexOfFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}

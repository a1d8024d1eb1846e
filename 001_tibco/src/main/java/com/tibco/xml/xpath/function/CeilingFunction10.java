package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Returns a Double.
 *
 * <p>
 * Returns the smallest (closest to negative infinity)
 * number with no fractional part that is not less than the value of $arg.
 */
class CeilingFunction10 extends AbstractDoubleTypeFunctionExpr {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new CeilingFunction10(functionName, args);
            }
        };
    }

    private CeilingFunction10(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#doubleValue(ExprFocus, ExprContext)
     */
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        // Argument errors are wrapped by ArgExec. In legacy mode a null value arrives here as NaN.
        double d = ArgExec.doubleValue(m_args, 0, focus, context, m_name);
        if (Double.isNaN(d)) return Double.NaN;
        if (Double.isInfinite(d)) return d;
        else {
            // The result stays a double. For example, -0.5 gives -0.0 and 2.1 gives 3.0.
            return Math.ceil(d);
        }
    }

}

/*
 * Rounds its single numeric argument up to the next whole number and returns it as a primitive
 * double. NaN and infinities pass through unchanged.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

class CeilingDoubleFn extends FunctionExpr {

    private CeilingDoubleFn(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }
    
    public static FunctionCallExprConstructor newConstructorFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new CeilingDoubleFn(fn, args);
            }
        };
    }
    
    /**
     * FunctionArgs.evalDouble reduces argument 0 to a primitive double before any rounding.
     */
    public double doubleValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        if (arguments.length == 1) {
            double val = FunctionArgs.evalDouble(arguments, 0, focus, exprContext, functionName);
            if (Double.isNaN(val)) {
                return Double.NaN;
            }
            // Infinite values are returned as they are, keeping their sign.
            if (Double.isInfinite(val)) {
                return val;
            }
            // Example: 2.1 gives 3.0 and -1.5 gives -1.0; whole numbers come back unchanged.
            return Math.ceil(val);
        }
        // Reached for zero arguments or for more than one.
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
}

/*
 * Computes the ceiling of its single argument as a primitive double through doubleValue, returning
 * NaN and both infinities unchanged; any other argument count raises
 * FunctionCallExceptionRequiresOneArg.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Evaluates the 'ceiling()' function for a double - value.
 */
class CeilingDoubleExpr extends NumericFunctionCall {

    private CeilingDoubleExpr(ExpandedName name, Expr[] params) {
        super(name, params);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new CeilingDoubleExpr(f, args);
            }
        };
    }
 

    /**
     * {@inheritDoc}
     */
    @Override
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException  {
        if (exprs.length == 1) {
            final double d1 = FunctionArgs.evalDouble(exprs, 0, focus, context, name);
            if (Double.isNaN(d1)) return Double.NaN;
            if (Double.isInfinite(d1)) return d1;
            // The result stays a double, so the sign of a negative fraction survives: -0.5 gives
            // -0.0, and 2.1 gives 3.0.
            return Math.ceil(d1);
        }
        else {
            throw new FunctionCallExceptionRequiresOneArg(name);
        }
    }

}

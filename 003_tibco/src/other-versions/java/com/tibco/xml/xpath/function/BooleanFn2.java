/*
 * Evaluates a one-argument boolean function whose result is the effective boolean value of its
 * argument, and exposes it through both effectiveBooleanValue and booleanValue. Each accessor
 * checks that exactly one argument was given and otherwise raises
 * FunctionCallExceptionRequiresOneArg.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

final class BooleanFn2 extends BooleanFunctionCall {

    /**
     * Constructor
     */
    private BooleanFn2(ExpandedName name, Expr[] params) {
        super(name, params);
    }
    
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new BooleanFn2(f, args);
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == exprs.length) {
            return FunctionArgs.evalEffectiveBoolean(exprs, 0, focus, context, name);
        }
        throw new FunctionCallExceptionRequiresOneArg(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == exprs.length) {
            // booleanValue also goes through evalEffectiveBoolean instead of evalBoolean, so both
            // accessors agree, and a NullPointerException from the argument is not mapped to an
            // illegal-argument error.
            return FunctionArgs.evalEffectiveBoolean(exprs, 0, focus, context, name);
        }
        throw new FunctionCallExceptionRequiresOneArg(name);
    }

}

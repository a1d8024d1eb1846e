/*
 * Implements a one-argument function whose result is the boolean value of that argument, computed
 * by FunctionArgs.evalBoolean. Both boolean entry points share the same body and the same
 * argument-count check.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Only the boolean entry points are overridden here. The args and name fields come from
 * AbstractFunctionExpr.
 */
final class BooleanFn3
    extends AbstractFunctionExpr
{
    private BooleanFn3(ExpandedName n, Expr[] args) {
        super(n, args);
    }

    /**
     * Get a new ExprConstructor for this function.
     * @return the new ExprConstructor
     */
    public static FunctionCallExprConstructor newConstructorFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] cargs) {
                return new BooleanFn3(fn, cargs);
            }
        };
    }

    /**
     * The argument count is checked on every evaluation, so a call built with the wrong count
     * fails only when it runs.
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == args.length) {
            return FunctionArgs.evalBoolean(args, 0, focus, context, name);
        } else {
            throw new FunctionCallExceptionRequiresOneArg(name);
        }
    }

    /**
     * Same body as effectiveBooleanValue; keep the two in step when changing either one.
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == args.length) {
            return FunctionArgs.evalBoolean(args, 0, focus, context, name);
        } else {
            throw new FunctionCallExceptionRequiresOneArg(name);
        }
    }
   
}

/*
 * Negates the boolean value of the single argument. booleanValue delegates to
 * effectiveBooleanValue, which checks the argument count and inverts the result of
 * FunctionArguments.evaluateBoolean. The class adds only these two boolean methods on top of
 * AbstractFunctionExpr.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * fn:not($value as  item() *) as xs:boolean
 * <br>
 * Returns the negation of the effective boolean value of the single argument.
 */
final class NotFunction extends AbstractFunctionExpr {

    private NotFunction(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor getConstructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new NotFunction(name, arguments);
            }
        };

    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Both boolean methods give the same answer, so a caller asking for either one gets the
		// negated value.
		return effectiveBooleanValue(focus, context);
	}

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// The argument count is checked on every evaluation, not when the factory creates the
		// instance. Any count other than one throws.
		if(arguments.length == 1) {
			return !FunctionArguments.evaluateBoolean(arguments, 0,focus, context,functionName);
		} else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}
}

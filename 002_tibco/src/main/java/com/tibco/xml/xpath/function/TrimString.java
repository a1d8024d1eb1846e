/*
 * Returns the string value of its single argument with leading and trailing characters up to
 * U+0020 removed; any other argument count raises FunctionCallExceptionRequiresOneArg.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

class TrimString extends StringFunctionExpr {

	private TrimString(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new TrimString(functionName, arguments);
            }
        };
    }
	
	@Override
	public String stringValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		if (arguments.length != 1)
            throw new FunctionCallExceptionRequiresOneArg(functionName);
		// String.trim removes spaces, tabs, newlines and other control characters at both ends but
		// keeps inner ones, so " a b\n" becomes "a b"; a non-breaking space is kept.
		return FunctionArgs.evalString(arguments, 0, focus, context, functionName).trim();
	}

}

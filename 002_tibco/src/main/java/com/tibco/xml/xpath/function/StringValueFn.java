/*
 * Returns the string value of the context item or of a single argument. The class extends a
 * string-expression base and overrides only stringValue, so callers get a plain Java String. With
 * no arguments it uses the focus item, and a missing item gives the empty string rather than an
 * error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.StringFn;

/**
 * Implement the string $arg? function.
 */
class StringValueFn extends StringFunctionExpr { 

    private StringValueFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new StringValueFn(functionName, arguments);
            }
        };
    }

    @Override
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 0) {
            // The zero-argument form reads the context item from the focus, so its result depends
            // on where the expression is evaluated.
            XmlItem item = focus.getContextItem();
            if (item != null) {
                // The legacy-mode flag and the load configuration from the context control how
                // StringFn converts the item.
                return StringFn.evaluate(item, context.isLegacyMode(), context.getLoadConfig(), context);
            }
            // else
            return "";
        }
        if (arguments.length == 1) {
            // Evaluation and conversion of the single argument, and the errors they raise, are
            // handled by FunctionArgs.evalString.
            return FunctionArgs.evalString(arguments, 0, focus, context, functionName);
        }
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
}

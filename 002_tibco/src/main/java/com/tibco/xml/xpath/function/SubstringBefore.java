/*
 * Returns the part of the first argument's string value that comes before the first occurrence of
 * the second argument's string value. Both arguments are evaluated in order, and a failure in
 * either is rethrown with its argument index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * fn:substring-before function.
 */
class SubstringBefore extends StringFunctionExpr {

    private SubstringBefore(ExpandedName fn, Expr[] arguments) {
        super(fn, arguments);
    }
    
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] arguments) {
                return new SubstringBefore(fn, arguments);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            String value;
            try {
                value = arguments[0].stringValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            
            String searchString;
            try {
                searchString = arguments[1].stringValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            // TODO: Use compare collation from context?
            int i = value.indexOf(searchString);
            // The search is an exact, first-match String.indexOf; an empty search string matches
            // at 0 and so yields the empty string.
            if (i < 0) {
                return ""; // If $arg2 does not occur anywhere (always return the zero-length string) 
            }
            else {
                // The characters before the match are kept: in "tattoo", searching "att" gives i =
                // 1 and substring(0, 1) = "t".
                return value.substring(0, i);
            }
        }
        // Reached for any argument count other than two.
        throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }
}

/*
 * Each character of the first argument is looked up in the second and is then kept, replaced from
 * the third, or dropped. stringValue requires exactly three arguments and evaluates them in order
 * before translate runs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresThreeArgs;

/**
 * Replaces a set of characters in a string with another set of characters
 * 
 */
class TranslateExpr extends StringFunctionExpr {
    
    private TranslateExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * Create the Constructor for this class
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TranslateExpr(name, args);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 3) {
            String arg1 = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
            String arg2 = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
            String arg3 = FunctionArgs.evalString(arguments, 2, focus, context, functionName);
            return translate(arg1, arg2, arg3);
        } else {
            throw new FunctionCallExceptionRequiresThreeArgs(functionName);
        }
    }

    private String translate(String arg1, String arg2, String arg3) {
        // An empty arg1 gives the empty string, and an empty arg2 returns arg1 unchanged.
        int charCount = arg1.length();
        int translateCount = arg3.length();
        StringBuffer result = new StringBuffer();
        // Works on single char units, so a supplementary character is matched as two separate
        // halves.
        for (int i = 0; i < charCount; i++) {
            char c = arg1.charAt(i);
            // indexOf finds the first position, so a character repeated in arg2 always uses its
            // first mapping.
            int index = arg2.indexOf(c);
            if (index < 0) {
                result.append(c);
            } else {
                // Characters of arg2 past the end of arg3 have no replacement and are removed:
                // translate("abcd", "abc", "x") gives "xd".
                if (index < translateCount) {
                    result.append(arg3.charAt(index));
                }
            }
        }
        return result.toString();
    }
}

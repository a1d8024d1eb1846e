/*
 * Implements a substring test: both boolean views evaluate the first two arguments as strings and
 * report whether the second occurs in the first. Two or three arguments are accepted and give the
 * same answer, and any other count throws.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoOrThreeArgs;

final class ContainsFunction extends AbstractFunctionExpr {

    private ContainsFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ContainsFunction(functionName,arguments);
            }
        }        ;
    }

    /**
     * Both boolean entry points share toXmlBoolean, so the plain and effective boolean values
     * always agree.
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        return toXmlBoolean(focus, ec);
    }

    public boolean booleanValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        return toXmlBoolean(focus, ec);        
    }
    

    // The optional third argument is accepted but not used.
    private boolean toXmlBoolean(ExprFocus focus, ExprContext ec)
    throws ExprException {
        if (arguments.length == 2) {
            String str1 = ArgumentEvaluator.evaluateString(arguments, 0, focus, ec, functionName);
            String str2 = ArgumentEvaluator.evaluateString(arguments, 1, focus, ec, functionName);
            // The search uses String.indexOf, a case-sensitive match on code units: "hello"
            // contains "ell" at index 1, so the result is true. An empty second string is found at
            // index 0, so it always gives true.
            if (str1.indexOf(str2) >= 0) {
                return true;
            } else {
                return false;
            }
        } else if (arguments.length == 3) {            
            String str1 = ArgumentEvaluator.evaluateString(arguments, 0, focus, ec, functionName);
            String str2 = ArgumentEvaluator.evaluateString(arguments, 1, focus, ec, functionName);
            if (str1.indexOf(str2) >= 0) {
               return true;
            } else {
                return false;
            }
        } else {
            // Fewer than two or more than three arguments are rejected when a value is requested,
            // not when the expression is built.
            throw new FunctionCallExceptionRequiresTwoOrThreeArgs(functionName);
        }
    }    
}

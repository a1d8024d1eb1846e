/*
 * Tests whether its first argument is non-empty by counting the items that argument evaluates to.
 * The boolean views compare the count with zero, and the numeric views return the count itself.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

final class ExistsFunction extends FunctionExpr {

    private ExistsFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor(){
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ExistsFunction(functionName, arguments);
            }            
        };
    }

    public double doubleValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        return intValue(focus, ec);
    }

    @Override
    public int intValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        // The full first-argument sequence is evaluated to get its size, and an empty sequence
        // gives 0.
        return ArgumentEvaluator.evaluateSequence(arguments, 0, focus, ec, functionName).size();
    }
    
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        // Any count above zero is true, so two items give true and none gives false.
        if (intValue(focus, ec) > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext ec)
    throws ExprException {
        // Uses the same rule as booleanValue, so the two boolean views always agree.
        if (intValue(focus, ec) > 0) {
            return true;
        } else {
            return false;
        }
    }

}

/*
 * Compares a number with a boolean. The left operand is evaluated as a double, the right as an
 * effective boolean value, and the stored ComparisonOperator decides the result.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

final class BooleanTestExpr extends BinaryBooleanExpr {  
    private final ComparisonOperator predicate;
  
   
    public BooleanTestExpr(Expr lhs, Expr rhs, ComparisonOperator predicate) {
        super(lhs, rhs);
        this.predicate = predicate;
    }
    
  
    
    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Both boolean entry points compute the same thing. Java evaluates arguments left to
        // right, so an exception from the left operand stops evaluation before the right one runs.
        return this.predicate.compareNumberToBoolean(this.lhs.doubleValue(focus, context), this.rhs.effectiveBooleanValue(focus, context));
    }
    
    
    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return this.predicate.compareNumberToBoolean(this.lhs.doubleValue(focus, context), this.rhs.effectiveBooleanValue(focus, context));
    }


}

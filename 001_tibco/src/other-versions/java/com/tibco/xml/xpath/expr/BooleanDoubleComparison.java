/*
 * Compares the effective boolean value of the left expression with the double value of the right,
 * through the stored ComparisonOperator. booleanValue and effectiveBooleanValue compute the same
 * result.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An expression that compares a boolean value with the result of a double
 * expression.
 */
final class BooleanDoubleComparison  extends BinaryExpr {

    private final ComparisonOperator comparator;
    
    public boolean booleanValue(ExprFocus focus, ExprContext host) throws ExprException {
        // The left operand is evaluated before the right, so an exception from the left stops
        // evaluation before the right runs.
        return comparator.compareBooleanToNumber(
          left.effectiveBooleanValue(focus, host), 
          right.doubleValue(focus, host));
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext host) throws ExprException {
        return comparator.compareBooleanToNumber(
          left.effectiveBooleanValue(focus, host), 
          right.doubleValue(focus, host));
    }
    
    /**
     * Constructor.
     */
    public BooleanDoubleComparison(Expr lhs, Expr rhs, ComparisonOperator comparator) {
        super(lhs, rhs);
        this.comparator = comparator;
    }

}

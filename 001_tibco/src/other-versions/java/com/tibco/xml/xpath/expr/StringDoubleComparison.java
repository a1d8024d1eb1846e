/*
 * Compares the string value of the left expression with the double value of the right, through the
 * stored ComparisonOperator. Both boolean methods give the same answer.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An expression that compares a string value with the result of a double
 * expression.
 */
final class StringDoubleComparison extends BinaryExpr {
    private final ComparisonOperator comparator;

    public boolean booleanValue(ExprFocus focus, ExprContext host) throws ExprException {
        // The left string is computed before the right double, and both are recomputed on every
        // call.
        return comparator.compareStringToNumber(
          left.stringValue(focus, host), 
          right.doubleValue(focus, host));
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext host) throws ExprException {
        return comparator.compareStringToNumber( 
           left.stringValue(focus, host), 
           right.doubleValue(focus, host));
    }

    /**
     * Constructor.
     */
    public StringDoubleComparison(Expr lhs, Expr rhs, ComparisonOperator comparator) {
        super(lhs, rhs);
        this.comparator = comparator;
    }
}

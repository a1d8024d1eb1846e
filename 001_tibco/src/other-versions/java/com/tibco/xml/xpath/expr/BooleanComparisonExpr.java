/*
 * Compares the left operand's effective boolean value with the right operand's string value
 * through the given operator's compareBooleanToString. Both boolean entry points evaluate left
 * before right and return the same result. For example, with GreaterThanComparator, true against
 * "0" compares 1.0 > 0 and yields true.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * BooleanComparisonExpr compares the effective boolean value of one operand
 * with the string value of the other.
 */
final class BooleanComparisonExpr extends BinaryExpr {
    private final ComparisonOperator comparator;

    public BooleanComparisonExpr(Expr left, Expr right, ComparisonOperator comparator) {
        super(left, right);
        this.comparator = comparator;
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        boolean lhs = left.effectiveBooleanValue(focus, context);
        String rhs = right.stringValue(focus, context);
        return comparator.compareBooleanToString(lhs, rhs);
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        boolean lhs = left.effectiveBooleanValue(focus, context);
        String rhs = right.stringValue(focus, context);
        return comparator.compareBooleanToString(lhs, rhs);
    }

}

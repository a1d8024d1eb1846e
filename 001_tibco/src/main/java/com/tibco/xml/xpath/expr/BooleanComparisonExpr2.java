package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Class for comparisons of the effective boolean values of the left and right expressions
 */
final class BooleanComparisonExpr2 extends BinaryBooleanExpr {
    /**
     * The comparator used to compare the left and right expressions
     */
    private final ComparisonOperator comparator;

    /**
     * Create a new {@link BooleanComparisonExpr2} with the specified left and right
     * 
     * @param left the left side of the comparison
     * @param right the right side of the comparison
     * @param comparator the {@link ComparisonOperator} used to compare the left and right expressions
     */
    public BooleanComparisonExpr2(Expr left, Expr right, ComparisonOperator comparator) {
        // Holds a comparison of two expressions, each reduced to its effective boolean value
        // before the comparator is applied.
        super(left, right);
        this.comparator = comparator;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue
     *      (com.tibco.xml.xquery.ExprFocus , com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Left is evaluated before right. Both operands are always evaluated, and there is no
        // short-circuit.
        return comparator.compareBooleans(lhs.effectiveBooleanValue(focus, context), rhs.effectiveBooleanValue(
                focus, context));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Identical to booleanValue, because the comparison already yields a plain boolean.
        return comparator.compareBooleans(lhs.effectiveBooleanValue(focus, context), rhs.effectiveBooleanValue(
                focus, context));
    }

}

/*
 * Evaluates a comparison in which both operands are reduced to their effective boolean values and
 * passed, left then right, to the stored comparison operator. The two result methods compute the
 * same expression, so booleanValue and effectiveBooleanValue always return the same answer for a
 * given focus and context.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Code for the comparison of booleans.
 */
final class BooleanBooleanComparison extends BinaryBooleanExpr {
    /**
     * Operator fixed at construction; its compareBooleans method alone decides which relation
     * between the two booleans yields true.
     */
    private final ComparisonOp comparator;

    public BooleanBooleanComparison(Expr lhs, Expr rhs, ComparisonOp comparator) {
        super(lhs, rhs);
        this.comparator = comparator;
    }

    /**
     * @see com.tibco.xml.xpath.expr.BinaryBooleanExpr#booleanValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        // Java evaluates arguments left to right, so lhs runs first, and an ExprException from it
        // means rhs is never evaluated.
        return comparator.compareBooleans(lhs.effectiveBooleanValue(focus,
                context), rhs.effectiveBooleanValue(focus, context));
    }

    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        return comparator.compareBooleans(lhs.effectiveBooleanValue(focus,
                context), rhs.effectiveBooleanValue(focus, context));
    }
}

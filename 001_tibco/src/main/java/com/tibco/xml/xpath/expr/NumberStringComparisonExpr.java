package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Class for comparisons of a number on the left to a string on the right
 */
final class NumberStringComparisonExpr extends BinaryBooleanExpr {
    /**
     * The comparator used to compare the left and right expressions
     */
    private final ComparisonOperator comparator;

    /**
     * Create a new {@link NumberStringComparisonExpr} with the specified left and right
     * 
     * @param left the left side of the comparison
     * @param right the right side of the comparison
     * @param comparator the {@link ComparisonOperator} used to compare the left and right expressions
     */
    public NumberStringComparisonExpr(Expr left, Expr right, ComparisonOperator comparator) {
        // Holds a comparison with the left operand taken as a double and the right operand as a
        // string.
        super(left, right);
        this.comparator = comparator;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue
     *      (com.tibco.xml.xquery.ExprFocus , com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Left is evaluated before right. The comparator parses the string, and for the shown
        // operators an unparseable string gives false.
        return comparator.compareNumberToString(lhs.doubleValue(focus, context), rhs.stringValue(focus, context));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Same result as booleanValue, because the comparison already yields a plain boolean.
        return comparator.compareNumberToString(lhs.doubleValue(focus, context), rhs.stringValue(focus, context));
    }
}

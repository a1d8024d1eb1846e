/*
 * Compares two operand expressions numerically. Each side is evaluated as a double, left first,
 * and the pair is passed to the operator's compareNumbers. booleanValue and effectiveBooleanValue
 * give the same result.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Comparison whose operands are both compared as doubles.
 */
final class NumericComparisonExpr extends BinaryExpr
{
	/**
	 * The operator that decides the relation is fixed at construction and only its numeric
	 * comparison is used.
	 */
	private final ComparisonOperator comparison;
	
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        double lhs = left.doubleValue(focus, context);
        double rhs = right.doubleValue(focus, context);
        return comparison.compareNumbers(lhs, rhs);
    }
    
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        double lhs = left.doubleValue(focus, context);
        double rhs = right.doubleValue(focus, context);
        return comparison.compareNumbers(lhs, rhs);
    }

    public NumericComparisonExpr(Expr left, Expr right, ComparisonOperator comparison)
    {
        super(left, right);
        this.comparison = comparison;
    }
}

/*
 * Sequence comparison bound to the LessThanOperator singleton, reporting "lt" as its operator
 * name.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * Sequence-based less than
 */
class LessThanExpr extends SequenceComparisonExpr {
    public LessThanExpr(Expr left, Expr right) {
        super(left, right, LessThanOperator.getInstance());
    }

    /**
     * @see SequenceComparisonExpr#getOperator()
     */
    @Override
    public String getOperator() {
        return "lt";
    }
}

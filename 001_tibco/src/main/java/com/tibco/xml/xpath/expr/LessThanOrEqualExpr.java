package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * Class implementing the &lt;= operator for sequences in a native Expr tree.
 */
class LessThanOrEqualExpr extends SequenceComparisonExpr {
    public LessThanOrEqualExpr(Expr left, Expr right) {
        super(left, right, LessOrEqualOp.getInstance());
    }

    /**
     * @see SequenceComparisonExpr#getOperator()
     */
    @Override
    public String getOperator() {
        return "le";
    }
}

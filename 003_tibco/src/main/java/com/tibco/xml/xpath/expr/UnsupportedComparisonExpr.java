/*
 * Base for comparison expressions whose operands and operator go to ComparisonExpr, with comparing
 * one whole sequence against another turned into an error.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Partial implementation of ComparisonExpr. This class disables sequence
 * comparisons.
 */
abstract class UnsupportedComparisonExpr extends ComparisonExpr {

    public UnsupportedComparisonExpr(Expr leftArg, Expr rightArg, ComparisonOp compOp) {
        super(leftArg, rightArg, compOp);
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonExpr#compareSequences(com.tibco.xml.data.primitive.XmlSequence, com.tibco.xml.data.primitive.XmlSequence, ExprContext)
     */
    @Override
    protected boolean compareSequences(XmlSequence leftargs, XmlSequence rightargs, ExprContext xqContext) throws ExprException {
        // A comparison that reaches the sequence path fails with ExprException instead of
        // returning false.
        throw new ExprException("not supported");
    }
}

/*
 * Keeps GeneralComparisonExpr's operands and ComparisonOperator but overrides compareSequences to
 * always throw an ExprException with the message "not supported". Any evaluation reaching that
 * method fails.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

/**
 * Sequence comparisons.
 */
abstract class  SequenceComparisonExpr 
    extends GeneralComparisonExpr
{

    /**
     * @see com.tibco.xml.xpath.expr.GeneralComparisonExpr#compareSequences(com.tibco.xml.data.primitive.XmlSequence, com.tibco.xml.data.primitive.XmlSequence, com.tibco.xml.xquery.ExprContext)
     */
    protected boolean compareSequences(XmlSequence s1, XmlSequence s2, ExprContext context) throws ExprException {
        throw new ExprException("not supported");
    }


    public SequenceComparisonExpr(Expr lhs, Expr rhs, ComparisonOperator op) {
        super(lhs, rhs, op);
    }

}

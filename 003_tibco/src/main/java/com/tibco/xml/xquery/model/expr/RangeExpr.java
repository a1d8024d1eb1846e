package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * Range expression ("to").
 */

class RangeExpr extends BinaryExpr {

    /**
     * The symbol for this operator is "to"; both operands are kept by BinaryExpr.
     */
    public RangeExpr(final QmExpr lhs, final QmExpr rhs) {
        super(lhs, rhs, QmOperator.To);
    }

    /**
     * @param lhs  type of lhs expr
     * @param rhs  type of rhs expr
     * @param statConText  static context
     * @param typecheckInfo  type info in case of exceptions
     * @return  combined type
     */
    @Override
    public SmSequenceType combineTypes(final SmSequenceType lhs, final SmSequenceType rhs,
            final QmExprContext statConText, final QmEvalTypeInfo typecheckInfo) {
        throw new UnsupportedOperationException("TODO"); //$NON-NLS-1$
    }

    @Override
    public String getOperatorSymbol() {
        // Returned as the textual symbol for QmOperator.To.
        return "to"; //$NON-NLS-1$
    }

    public int getKindId() {
        return 61;
    }
}

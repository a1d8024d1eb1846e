/*
 * Boolean binary node for the and operator. Operand handling is inherited from BooleanBinaryExpr;
 * this class only fixes the operator, the kind id and the printed symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class AndExpr extends BooleanBinaryExpr {

    public AndExpr(QmExpr operand1, QmExpr operand2) {
        super(operand1, operand2, QmOperator.And);
    }

    @Override
    public int getKindId() {
        return 173;
    }

    @Override
    public String getSymbol() {
        return "and";
    }

}

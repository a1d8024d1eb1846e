/*
 * Arithmetic node for binary addition. ArithmeticExpr does the operand work; this class fixes only
 * the operator, the kind id and the "+" symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class PlusExpr extends ArithmeticExpr {

    public PlusExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.Plus);
    }

    @Override
    public int getKindId() {
        return 226;
    }

    @Override
    public String getSymbol() {
        return "+";
    }

}

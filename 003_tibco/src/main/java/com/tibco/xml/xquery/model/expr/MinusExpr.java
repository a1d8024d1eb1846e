/*
 * Arithmetic node for binary subtraction. ArithmeticExpr does the operand work; this class fixes
 * only the operator, the kind id and the "-" symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class MinusExpr extends ArithmeticExpr {

    public MinusExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.Minus);
    }

    @Override
    public int getKindId() {
        return 224;
    }

    @Override
    public String getSymbol() {
        return "-";
    }

}

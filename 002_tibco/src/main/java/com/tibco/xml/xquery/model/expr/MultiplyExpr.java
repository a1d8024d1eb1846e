/*
 * Arithmetic node for multiplication. ArithmeticExpr holds the operands under QmOperator.Multiply,
 * and this class supplies the kind id and the "*" symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class MultiplyExpr extends ArithmeticExpr {

    public MultiplyExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.Multiply);
    }
    
    public int getKindId() {
        return 176;
    }

    @Override
    public String symbol() {
        return "*";
    }
}

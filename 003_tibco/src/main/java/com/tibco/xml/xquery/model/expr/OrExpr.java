/*
 * The boolean "or" of two operands: a BooleanBinaryExpr with operator Or that adds only its kind
 * id and printed keyword.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class OrExpr extends BooleanBinaryExpr {

    public OrExpr(QmExpr operand1, QmExpr operand2) {
        super(operand1, operand2, QmOperator.Or);
    }

    public int getKindId() {
        return 172;
    }

    public String getSymbol() {
        return "or";
    }
}

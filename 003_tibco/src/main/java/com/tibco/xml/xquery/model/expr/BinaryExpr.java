/*
 * getSymbol forwards to getOperatorSymbol, so a subclass that overrides the latter, as
 * ArithmeticExpr and ComparisonExpr do, changes both.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

/**
 * A binary operator expression whose symbol defaults to the operator's spelling.
 */
abstract class BinaryExpr extends BinaryOperatorExpr {

    public BinaryExpr(QmExpr left, QmExpr right, QmOperator operator) {
        super(left, right, operator);
    }

    public String getOperatorSymbol() {
        return getOperator().toString();
    }

    public String getSymbol() {
        return getOperatorSymbol();
    }
}

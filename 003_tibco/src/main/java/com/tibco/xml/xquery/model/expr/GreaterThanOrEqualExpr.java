/*
 * The general comparison ">=": a ComparisonExpr built with operator GtEquals that adds only its
 * kind id and printed symbol, inheriting everything else.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class GreaterThanOrEqualExpr extends ComparisonExpr implements QmGeneralCompExpr {

    public GreaterThanOrEqualExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.GtEquals);
    }

    public int getKindId() {
        return 212;
    }

    public String symbol() {
        return ">=";
    }
}

/*
 * The general comparison "!=": a ComparisonExpr built with operator NotEquals that adds only its
 * kind id and printed symbol, inheriting everything else.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class NotEqualsExpr extends ComparisonExpr implements QmGeneralCompExpr {

    public NotEqualsExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.NotEquals);
    }

    public int getKindId() {
        return 208;
    }

    public String symbol() {
        return "!=";
    }
}

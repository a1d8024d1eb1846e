/*
 * The general comparison ">": a ComparisonExpr built with operator Gt that adds only its kind id
 * and printed symbol, inheriting everything else.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class GreaterThanExpr extends ComparisonExpr implements QmGeneralCompExpr {

    public GreaterThanExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.Gt);
    }

    public int getKindId() {
        return 211;
    }

    public String symbol() {
        return ">";
    }
}

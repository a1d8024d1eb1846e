/*
 * General comparison node for "<=". ComparisonExpr holds both operands under QmOperator.LtEquals,
 * and this class adds only its kind id and printed symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class LessThanOrEqualExpr extends ComparisonExpr implements QmGeneralCompExpr {
    
    public LessThanOrEqualExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.LtEquals);
    }
    
	public int getKindId() {
		return 210;
	}

	@Override
	public String symbol() {
        return "<=";
    }
}

/*
 * General comparison node for "<". ComparisonExpr holds both operands under QmOperator.Lt, and
 * this class adds only its kind id and printed symbol.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmGeneralCompExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class LessThanExpr extends ComparisonExpr implements QmGeneralCompExpr {
    
    public LessThanExpr(QmExpr lhs, QmExpr rhs) {
        super(lhs, rhs, QmOperator.Lt);
    }
    
	public int getKindId() {
		return 209;
	}

	@Override
	public String symbol() {
        return "<";
    }
}

/*
 * Builds a greater-than comparison of two operand expressions. The shared greater-than comparator
 * supplies the ordering logic, and the operator text "gt" names it.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/*
 * Package: com.tibco.xml.xpath.expr
 *
 * Class:	GreaterThanExpr
 *
 */
class GreaterThanExpr extends SequenceComparisonExpr {

	// ______________________________________________________________________
	// Method

	public String getOperator() {
		return "gt";
	}
	
	// ______________________________________________________________________
	// Constructor / Destructor
	
	public GreaterThanExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs, GreaterThanComparator.getInstance());
	}

}

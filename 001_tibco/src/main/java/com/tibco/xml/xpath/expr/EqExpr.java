/*
 * Builds the value comparison "eq" by passing both operands and the shared value-equality test to
 * the sequence comparison base.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class EqExpr extends SequenceComparisonExpr {
  
  /**@see Expr#getOperator() */
  public String getOperator() {
    return "eq";
  }

  public EqExpr(Expr lhs, Expr rhs) {
    super(lhs, rhs, ValueEqualityExpr.getInstance());
  }

}

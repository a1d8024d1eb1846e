/*
 * Division operator: an arithmetic expression fixed to the Div operator and printed with the
 * symbol div.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmOperator;

final class DivExpr extends ArithmeticExpr {

  public DivExpr(QmExpr left, QmExpr right) {
    super(left, right, QmOperator.Div);
  }

  public int getKindId() {
    return 177;
  }
  
  public String getSymbol() {
    return "div";
  }
}

/*
 * Holds an integer constant and returns the same XsInteger from both evaluation methods, whatever
 * the focus or context, so evaluating it again creates no new value.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.math.BigInteger;

final class IntegerLiteralExpr extends ContentExpr {

  private final XsInteger value;

  /**
   * Constructor for IntegerLiteralExpr.
   */
  public IntegerLiteralExpr(XsInteger value) {
    super();
    this.value = value;
  }

  /**
   * Constructor for IntegerLiteralExpr.
   */
  public IntegerLiteralExpr(BigInteger value) {
    super();
    // The BigInteger is wrapped once here, so every later evaluation returns this one value
    // object.
    this.value = new XsInteger(value);
  }

  /**
   * @see ContentExpr#evaluateItems()
   **/
  protected XmlSequence evaluateItems() {
    return value;
  }

  /**
   * @see Expr#execute(ExprFocus, ExprContext)
   **/
  public XmlSequence execute(ExprFocus focus, ExprContext context) {
    return value;
  }


}

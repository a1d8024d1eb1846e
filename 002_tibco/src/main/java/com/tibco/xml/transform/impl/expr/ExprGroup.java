/*
 * Holds the start, end, step, body and else expressions of one construct and links them together;
 * any of the five may be null.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;

/**
 * A collection of expressions.
 * 
 */
final class ExprGroup {

  private final Expr startExpr, endExpr, stepExpr;
  private final Expr bodyExpr, elseExpr;

  public ExprGroup(Expr startExpr, Expr endExpr, Expr stepExpr,
      Expr bodyExpr, Expr elseExpr) {
    this.startExpr = startExpr;
    this.endExpr = endExpr;
    this.stepExpr = stepExpr;
    this.bodyExpr = bodyExpr;
    this.elseExpr = elseExpr;
  }

  public Expr getStartExpr() {
    return startExpr;
  }

  public Expr getEndExpr() {
    return endExpr;
  }

  public Expr getStepExpr() {
    return stepExpr;
  }

  public Expr getBodyExpr() {
    return bodyExpr;
  }

  public Expr getElseExpr() {
    return elseExpr;
  }

  /**
   * Links the non-null members in the fixed order start, end, step, body, else, so a construct
   * without, say, a step or an else branch links without error.
   */
  public void linkAll(ExprLinkContext exprContext) {
    if (startExpr != null) {
      startExpr.link(exprContext);
    }
    if (endExpr != null) {
      endExpr.link(exprContext);
    }
    if (stepExpr != null) {
      stepExpr.link(exprContext);
    }
    if (bodyExpr != null) {
      bodyExpr.link(exprContext);
    }
    if (elseExpr != null) {
      elseExpr.link(exprContext);
    }
  }
}

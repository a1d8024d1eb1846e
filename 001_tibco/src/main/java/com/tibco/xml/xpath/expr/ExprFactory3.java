package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.factory.ExprType;

/**
 * Creates an expression of a given type within a given context.
 *
 */
public interface ExprFactory3 {

  /**
   * Builds an expression of the given type against the given context. Failures surface as
   * ExprException.
   */
  Expr createExpr(
    ExprType          expressionType,
    ExprContext2      context) throws ExprException;

}

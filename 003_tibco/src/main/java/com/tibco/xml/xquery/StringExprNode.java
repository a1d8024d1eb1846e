package com.tibco.xml.xquery;

/**
 * A node that can make a string expression.
 */
public interface StringExprNode  {

  /**
   * Builds a string expression during static analysis; this can fail with ExprException.
   */
  public StringExpr makeStringExpr(StaticContext ctx) throws ExprException;
  
}

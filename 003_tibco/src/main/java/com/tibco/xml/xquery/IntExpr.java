package com.tibco.xml.xquery;

/**
 * An operation or literal that returns a int.
 */
public interface IntExpr {
  
  void link(ExprLinkContext linkContext);
  
  /**
   * Evaluates to a primitive int for the given focus and context.
   */
  public int intValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;

}

package com.tibco.xml.xquery;

/**
 * An operation or literal that returns a double.
 */
public interface DoubleExpr {

  /**
   * Resolves against the link context before a double value is asked for.
   */
  void link(ExprLinkContext linkContext);
  
	public double doubleValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;

}

package com.tibco.xml.xquery;

/**
 * An operation or literal that returns a string.
 */
public interface StringExpr {

  void link(ExprLinkContext linkContext);
  
	/**
	 * Evaluates to a String for the given focus and context.
	 */
	public String stringValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;

}

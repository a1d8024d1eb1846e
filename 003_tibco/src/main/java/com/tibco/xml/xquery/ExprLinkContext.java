package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * To link an expression you may want to break into a function call expression
 * and then you need to build a function call implementation. To do this you
 * need this object.
 */
public interface ExprLinkContext {
  /**
   * Builds a call to the named function with the given static parameters.
   */
  public Expr getFunctionCallExpr(ExpandedName name, Expr[] staticParams);
}

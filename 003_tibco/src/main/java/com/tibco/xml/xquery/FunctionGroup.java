package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A set of functions.
 */
public interface FunctionGroup extends ExprLinkContext {
  
  /**
   * To link an expression you may want to break into a function call expression
   * and then you need to build a function call implementation. To do this you
   * need this object.
   */
  @Override
  public Expr getFunctionCallExpr(ExpandedName name, Expr[] staticParams);

  /**
   * Resolve a function name into a description of a function that is available for use.
   * @param fnName - the name of the function
   * @param arity - the number of function parameters
   * @return true if the function name is available, false otherwise
   */
  public boolean isFunctionAvailable(ExpandedName fnName, int arity);

}
